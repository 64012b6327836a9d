/*
 * 代替：protoc 为 PBSDKData.proto 的 LagResult 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$LagResult$Builder extends PBSDKBuilder<PBSDKData$LagResult$Builder, PBSDKData$LagResult> {
    PBSDKData$LagResult$Builder() {
        super(PBSDKData$LagResult.type());
    }

    @Override
    PBSDKData$LagResult wrap(DynamicMessage message) {
        return new PBSDKData$LagResult(message);
    }
}
