/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 ConfigRequest 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$ConfigRequest$Builder extends PBSDKBuilder<PBSDKTransfer$ConfigRequest$Builder, PBSDKTransfer$ConfigRequest> {
    PBSDKTransfer$ConfigRequest$Builder() {
        super(PBSDKTransfer$ConfigRequest.type());
    }

    @Override
    PBSDKTransfer$ConfigRequest wrap(DynamicMessage message) {
        return new PBSDKTransfer$ConfigRequest(message);
    }

    public PBSDKTransfer$ConfigRequest$Builder setDevInfo(PBSDKData$DeviceInfo$Builder value) {
        return set("devInfo", value);
    }

    public PBSDKTransfer$ConfigRequest$Builder setDevState(PBSDKData$DeviceStateInfo$Builder value) {
        return set("devState", value);
    }

    public PBSDKTransfer$ConfigRequest$Builder setSdkVersion(String value) {
        return set("sdkVersion", value);
    }

    public PBSDKTransfer$ConfigRequest$Builder setOutofdate(boolean value) {
        return set("outofdate", value);
    }

    public PBSDKTransfer$ConfigRequest$Builder setRetry(boolean value) {
        return set("retry", value);
    }

    public PBSDKTransfer$ConfigRequest$Builder setExMonitorTime(long value) {
        return set("exMonitorTime", value);
    }

    public PBSDKTransfer$ConfigRequest$Builder addCrashInfos(PBSDKData$CrashLog$Builder value) {
        return add("crashInfos", value);
    }

    public PBSDKTransfer$ConfigRequest$Builder addDefinedCrashInfos(PBSDKData$DefinedCrashLog$Builder value) {
        return add("definedCrashInfos", value);
    }
}
