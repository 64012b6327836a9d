/*
 * 代替：protoc 为 PBSDKData.proto 的 ThreadInfo 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$ThreadInfo$Builder extends PBSDKBuilder<PBSDKData$ThreadInfo$Builder, PBSDKData$ThreadInfo> {
    PBSDKData$ThreadInfo$Builder() {
        super(PBSDKData$ThreadInfo.type());
    }

    @Override
    PBSDKData$ThreadInfo wrap(DynamicMessage message) {
        return new PBSDKData$ThreadInfo(message);
    }
}
