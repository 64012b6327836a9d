/*
 * 代替：protoc 为 PBSDKData.proto 的 WebviewResult 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$WebviewResult$Builder extends PBSDKBuilder<PBSDKData$WebviewResult$Builder, PBSDKData$WebviewResult> {
    PBSDKData$WebviewResult$Builder() {
        super(PBSDKData$WebviewResult.type());
    }

    @Override
    PBSDKData$WebviewResult wrap(DynamicMessage message) {
        return new PBSDKData$WebviewResult(message);
    }

    public String getWebviewName() {
        return (String) get("webviewName");
    }

    public PBSDKData$WebviewResult$Builder setStartTimeUs(long value) {
        return set("startTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setEndTimeUs(long value) {
        return set("endTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setWebviewName(String value) {
        return set("webviewName", value);
    }

    public PBSDKData$WebviewResult$Builder setFirstPaintTimeUs(int value) {
        return set("firstPaintTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setUnloadTimeUs(int value) {
        return set("unloadTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setRedirectTimeUs(int value) {
        return set("redirectTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setCacheTimeUs(int value) {
        return set("cacheTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setDnsTimeUs(int value) {
        return set("dnsTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setConnectTimeUs(int value) {
        return set("connectTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setRequestTimeUs(int value) {
        return set("requestTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setResponseTimeUs(int value) {
        return set("responseTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setDomLoadTimeUs(int value) {
        return set("domLoadTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setBrowserRenderTimeUs(int value) {
        return set("browserRenderTimeUs", value);
    }

    public PBSDKData$WebviewResult$Builder setRequestUrl(String value) {
        return set("requestUrl", value);
    }

    public PBSDKData$WebviewResult$Builder addWebviewElements(PBSDKData$WebviewElements$Builder value) {
        return add("webviewElements", value);
    }

    public PBSDKData$WebviewResult$Builder setResponseDataSize(int value) {
        return set("responseDataSize", value);
    }

    public PBSDKData$WebviewResult$Builder setDeviceStateInfo(PBSDKData$DeviceStateInfo$Builder value) {
        return set("deviceStateInfo", value);
    }
}
