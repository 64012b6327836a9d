/*
 * 代替：protoc 为 PBSDKData.proto 的 ActivityResult 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$ActivityResult$Builder extends PBSDKBuilder<PBSDKData$ActivityResult$Builder, PBSDKData$ActivityResult> {
    PBSDKData$ActivityResult$Builder() {
        super(PBSDKData$ActivityResult.type());
    }

    @Override
    PBSDKData$ActivityResult wrap(DynamicMessage message) {
        return new PBSDKData$ActivityResult(message);
    }

    public PBSDKData$ActivityResult$Builder setActivity(PBSDKData$ActivityInfo$Builder value) {
        return set("activity", value);
    }

    public PBSDKData$ActivityInfo$Builder getActivityBuilder() {
        return child("activity", PBSDKData$ActivityInfo.newBuilder());
    }
}
