/*
 * 代替：protoc 为 PBSDKData.proto 的 WebviewCrash 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$WebviewCrash$Builder extends PBSDKBuilder<PBSDKData$WebviewCrash$Builder, PBSDKData$WebviewCrash> {
    PBSDKData$WebviewCrash$Builder() {
        super(PBSDKData$WebviewCrash.type());
    }

    @Override
    PBSDKData$WebviewCrash wrap(DynamicMessage message) {
        return new PBSDKData$WebviewCrash(message);
    }
}
