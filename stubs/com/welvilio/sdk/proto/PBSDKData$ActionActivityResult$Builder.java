/*
 * 代替：protoc 为 PBSDKData.proto 的 ActionActivityResult 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$ActionActivityResult$Builder extends PBSDKBuilder<PBSDKData$ActionActivityResult$Builder, PBSDKData$ActionActivityResult> {
    PBSDKData$ActionActivityResult$Builder() {
        super(PBSDKData$ActionActivityResult.type());
    }

    @Override
    PBSDKData$ActionActivityResult wrap(DynamicMessage message) {
        return new PBSDKData$ActionActivityResult(message);
    }

    public PBSDKData$ActionActivityResult$Builder setActionActivity(PBSDKData$ActionActivity$Builder value) {
        return set("actionActivity", value);
    }

    public PBSDKData$ActionActivityResult$Builder setPreviousActionActivity(PBSDKData$ActionActivity$Builder value) {
        return set("previousActionActivity", value);
    }

    public PBSDKData$ActionActivityResult$Builder setDeviceStateInfo(PBSDKData$DeviceStateInfo$Builder value) {
        return set("deviceStateInfo", value);
    }

    public PBSDKData$ActionActivityResult$Builder setIsQuit(boolean value) {
        return set("isQuit", value);
    }
}
