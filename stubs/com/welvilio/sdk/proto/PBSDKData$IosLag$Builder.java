/*
 * 代替：protoc 为 PBSDKData.proto 的 IosLag 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$IosLag$Builder extends PBSDKBuilder<PBSDKData$IosLag$Builder, PBSDKData$IosLag> {
    PBSDKData$IosLag$Builder() {
        super(PBSDKData$IosLag.type());
    }

    @Override
    PBSDKData$IosLag wrap(DynamicMessage message) {
        return new PBSDKData$IosLag(message);
    }
}
