/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 SDKProtoHeader 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$SDKProtoHeader$Builder extends PBSDKBuilder<PBSDKTransfer$SDKProtoHeader$Builder, PBSDKTransfer$SDKProtoHeader> {
    PBSDKTransfer$SDKProtoHeader$Builder() {
        super(PBSDKTransfer$SDKProtoHeader.type());
    }

    @Override
    PBSDKTransfer$SDKProtoHeader wrap(DynamicMessage message) {
        return new PBSDKTransfer$SDKProtoHeader(message);
    }

    public PBSDKTransfer$SDKProtoHeader$Builder setAppid(String value) {
        return set("appid", value);
    }

    public PBSDKTransfer$SDKProtoHeader$Builder setAppVersion(String value) {
        return set("appVersion", value);
    }

    public PBSDKTransfer$SDKProtoHeader$Builder setDeviceId(String value) {
        return set("deviceId", value);
    }

    public PBSDKTransfer$SDKProtoHeader$Builder setDeviceIp(long value) {
        return set("deviceIp", value);
    }

    public PBSDKTransfer$SDKProtoHeader$Builder setSdkVersion(String value) {
        return set("sdkVersion", value);
    }
}
