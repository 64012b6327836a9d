/*
 * 代替：protoc 为 PBSDKData.proto 的 Session 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$Session$Builder extends PBSDKBuilder<PBSDKData$Session$Builder, PBSDKData$Session> {
    PBSDKData$Session$Builder() {
        super(PBSDKData$Session.type());
    }

    @Override
    PBSDKData$Session wrap(DynamicMessage message) {
        return new PBSDKData$Session(message);
    }

    public PBSDKData$Session$Builder setSessionId(String value) {
        return set("sessionId", value);
    }

    public PBSDKData$Session$Builder setSessionName(String value) {
        return set("sessionName", value);
    }

    public PBSDKData$Session$Builder setCallTimeUs(long value) {
        return set("callTimeUs", value);
    }

    public PBSDKData$Session$Builder setDeviceStateInfo(PBSDKData$DeviceStateInfo$Builder value) {
        return set("deviceStateInfo", value);
    }

    public String getSessionId() {
        return (String) get("sessionId");
    }

    public String getSessionName() {
        return (String) get("sessionName");
    }

    public long getCallTimeUs() {
        return (Long) get("callTimeUs");
    }

    public PBSDKData$Session$Builder setKv(String value) {
        return set("kv", value);
    }

    public String getKv() {
        return (String) get("kv");
    }
}
