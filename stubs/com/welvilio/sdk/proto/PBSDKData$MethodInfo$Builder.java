/*
 * 代替：protoc 为 PBSDKData.proto 的 MethodInfo 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$MethodInfo$Builder extends PBSDKBuilder<PBSDKData$MethodInfo$Builder, PBSDKData$MethodInfo> {
    PBSDKData$MethodInfo$Builder() {
        super(PBSDKData$MethodInfo.type());
    }

    @Override
    PBSDKData$MethodInfo wrap(DynamicMessage message) {
        return new PBSDKData$MethodInfo(message);
    }
}
