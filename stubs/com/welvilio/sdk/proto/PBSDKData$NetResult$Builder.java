/*
 * 代替：protoc 为 PBSDKData.proto 的 NetResult 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$NetResult$Builder extends PBSDKBuilder<PBSDKData$NetResult$Builder, PBSDKData$NetResult> {
    PBSDKData$NetResult$Builder() {
        super(PBSDKData$NetResult.type());
    }

    @Override
    PBSDKData$NetResult wrap(DynamicMessage message) {
        return new PBSDKData$NetResult(message);
    }

    public int getActivityId() {
        return (Integer) get("activityId");
    }

    public PBSDKData$NetResult$Builder setActivityId(int value) {
        return set("activityId", value);
    }

    public String getActivityName() {
        return (String) get("activityName");
    }

    public PBSDKData$NetResult$Builder setActivityName(String value) {
        return set("activityName", value);
    }

    public int getConnectTimeUs() {
        return (Integer) get("connectTimeUs");
    }

    public PBSDKData$NetResult$Builder setConnectTimeUs(int value) {
        return set("connectTimeUs", value);
    }

    public long getDnsServerIp() {
        return (Long) get("dnsServerIp");
    }

    public PBSDKData$NetResult$Builder setDnsServerIp(long value) {
        return set("dnsServerIp", value);
    }

    public int getDnsTimeUs() {
        return (Integer) get("dnsTimeUs");
    }

    public PBSDKData$NetResult$Builder setDnsTimeUs(int value) {
        return set("dnsTimeUs", value);
    }


    public PBSDKData$NetResult$Builder setDownloadTimeUs(int value) {
        return set("downloadTimeUs", value);
    }

    public long getEndTimeUs() {
        return (Long) get("endTimeUs");
    }

    public PBSDKData$NetResult$Builder setEndTimeUs(long value) {
        return set("endTimeUs", value);
    }

    public int getErrorId() {
        return (Integer) get("errorId");
    }

    public PBSDKData$NetResult$Builder setErrorId(int value) {
        return set("errorId", value);
    }

    public boolean getIsBackground() {
        return (Boolean) get("isBackground");
    }

    public PBSDKData$NetResult$Builder setIsBackground(boolean value) {
        return set("isBackground", value);
    }

    public long getLocalIp() {
        return (Long) get("localIp");
    }

    public PBSDKData$NetResult$Builder setLocalIp(long value) {
        return set("localIp", value);
    }

    public int getLocalport() {
        return (Integer) get("localport");
    }

    public PBSDKData$NetResult$Builder setLocalport(int value) {
        return set("localport", value);
    }

    public int getRequestDataSize() {
        return (Integer) get("requestDataSize");
    }

    public PBSDKData$NetResult$Builder setRequestDataSize(int value) {
        return set("requestDataSize", value);
    }


    public PBSDKData$NetResult$Builder setRequestGuid(String value) {
        return set("requestGuid", value);
    }

    public String getRequestHeader() {
        return (String) get("requestHeader");
    }

    public PBSDKData$NetResult$Builder setRequestHeader(String value) {
        return set("requestHeader", value);
    }


    public PBSDKData$NetResult$Builder setRequestTimeUs(int value) {
        return set("requestTimeUs", value);
    }

    public String getRequestUrl() {
        return (String) get("requestUrl");
    }

    public PBSDKData$NetResult$Builder setRequestUrl(String value) {
        return set("requestUrl", value);
    }

    public int getResponseDataSize() {
        return (Integer) get("responseDataSize");
    }

    public PBSDKData$NetResult$Builder setResponseDataSize(int value) {
        return set("responseDataSize", value);
    }

    public String getResponseGuid() {
        return (String) get("responseGuid");
    }

    public PBSDKData$NetResult$Builder setResponseGuid(String value) {
        return set("responseGuid", value);
    }

    public String getResponseHeader() {
        return (String) get("responseHeader");
    }

    public PBSDKData$NetResult$Builder setResponseHeader(String value) {
        return set("responseHeader", value);
    }

    public int getResponseTimeUs() {
        return (Integer) get("responseTimeUs");
    }

    public PBSDKData$NetResult$Builder setResponseTimeUs(int value) {
        return set("responseTimeUs", value);
    }

    public int getSocketId() {
        return (Integer) get("socketId");
    }

    public PBSDKData$NetResult$Builder setSocketId(int value) {
        return set("socketId", value);
    }

    public int getSsltimeUs() {
        return (Integer) get("ssltimeUs");
    }

    public PBSDKData$NetResult$Builder setSsltimeUs(int value) {
        return set("ssltimeUs", value);
    }

    public long getStartTimeUs() {
        return (Long) get("startTimeUs");
    }

    public PBSDKData$NetResult$Builder setStartTimeUs(long value) {
        return set("startTimeUs", value);
    }

    public int getSubErrorId() {
        return (Integer) get("subErrorId");
    }

    public PBSDKData$NetResult$Builder setSubErrorId(int value) {
        return set("subErrorId", value);
    }

    public long getTargetIp() {
        return (Long) get("targetIp");
    }

    public PBSDKData$NetResult$Builder setTargetIp(long value) {
        return set("targetIp", value);
    }

    public int getTargetPort() {
        return (Integer) get("targetPort");
    }

    public PBSDKData$NetResult$Builder setTargetPort(int value) {
        return set("targetPort", value);
    }

    public PBSDKData$DeviceStateInfo$Builder getDevStateBuilder() {
        return child("devState", PBSDKData$DeviceStateInfo.newBuilder());
    }

    public PBSDKData$NetResult$Builder setDevState(PBSDKData$DeviceStateInfo value) {
        return set("devState", value);
    }

    public PBSDKData$NetResult$Builder setDevState(PBSDKData$DeviceStateInfo$Builder value) {
        return set("devState", value);
    }
}
