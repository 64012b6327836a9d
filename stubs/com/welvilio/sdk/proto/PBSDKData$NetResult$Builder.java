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
}
