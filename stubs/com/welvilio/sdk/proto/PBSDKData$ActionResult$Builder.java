/*
 * 代替：protoc 为 PBSDKData.proto 的 ActionResult 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$ActionResult$Builder extends PBSDKBuilder<PBSDKData$ActionResult$Builder, PBSDKData$ActionResult> {
    PBSDKData$ActionResult$Builder() {
        super(PBSDKData$ActionResult.type());
    }

    @Override
    PBSDKData$ActionResult wrap(DynamicMessage message) {
        return new PBSDKData$ActionResult(message);
    }
}
