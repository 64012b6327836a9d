/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 ConfigResponse 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$ConfigResponse$Builder extends PBSDKBuilder<PBSDKTransfer$ConfigResponse$Builder, PBSDKTransfer$ConfigResponse> {
    PBSDKTransfer$ConfigResponse$Builder() {
        super(PBSDKTransfer$ConfigResponse.type());
    }

    @Override
    PBSDKTransfer$ConfigResponse wrap(DynamicMessage message) {
        return new PBSDKTransfer$ConfigResponse(message);
    }
}
