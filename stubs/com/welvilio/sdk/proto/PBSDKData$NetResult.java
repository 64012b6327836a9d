/*
 * 代替：protoc 为 PBSDKData.proto 的 NetResult 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKData$NetResult extends PBSDKMessage {
    PBSDKData$NetResult(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKData.getDescriptor$319dfb37(), "NetResult");
    }

    public static PBSDKData$NetResult$Builder newBuilder() {
        return new PBSDKData$NetResult$Builder();
    }

    public int getActivityId() {
        return (Integer) get("activityId");
    }

    public String getActivityName() {
        return (String) get("activityName");
    }

    public int getConnectTimeUs() {
        return (Integer) get("connectTimeUs");
    }

    public long getEndTimeUs() {
        return (Long) get("endTimeUs");
    }

    public int getErrorId() {
        return (Integer) get("errorId");
    }

    public boolean getIsBackground() {
        return (Boolean) get("isBackground");
    }

    public long getLocalIp() {
        return (Long) get("localIp");
    }

    public int getLocalport() {
        return (Integer) get("localport");
    }

    public int getRequestDataSize() {
        return (Integer) get("requestDataSize");
    }

    public String getRequestHeader() {
        return (String) get("requestHeader");
    }

    public int getResponseDataSize() {
        return (Integer) get("responseDataSize");
    }

    public String getResponseHeader() {
        return (String) get("responseHeader");
    }

    public int getSsltimeUs() {
        return (Integer) get("ssltimeUs");
    }

    public long getStartTimeUs() {
        return (Long) get("startTimeUs");
    }

    public int getSubErrorId() {
        return (Integer) get("subErrorId");
    }

    public long getTargetIp() {
        return (Long) get("targetIp");
    }

    public int getTargetPort() {
        return (Integer) get("targetPort");
    }

    public PBSDKData$DeviceStateInfo getDevState() {
        return new PBSDKData$DeviceStateInfo((DynamicMessage) get("devState"));
    }
}
