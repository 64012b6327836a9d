/*
 * 代替：protoc 为 PBSDKData.proto 的 InteractResult 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$InteractResult$Builder extends PBSDKBuilder<PBSDKData$InteractResult$Builder, PBSDKData$InteractResult> {
    PBSDKData$InteractResult$Builder() {
        super(PBSDKData$InteractResult.type());
    }

    @Override
    PBSDKData$InteractResult wrap(DynamicMessage message) {
        return new PBSDKData$InteractResult(message);
    }

    public PBSDKData$InteractResult$Builder addMemoryCpuInfo(PBSDKData$MemoryCpuInfo$Builder value) {
        return add("memoryCpuInfo", value);
    }
}
