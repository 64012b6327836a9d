/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 SDKResponse 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$SDKResponse$Builder extends PBSDKBuilder<PBSDKTransfer$SDKResponse$Builder, PBSDKTransfer$SDKResponse> {
    PBSDKTransfer$SDKResponse$Builder() {
        super(PBSDKTransfer$SDKResponse.type());
    }

    @Override
    PBSDKTransfer$SDKResponse wrap(DynamicMessage message) {
        return new PBSDKTransfer$SDKResponse(message);
    }
}
