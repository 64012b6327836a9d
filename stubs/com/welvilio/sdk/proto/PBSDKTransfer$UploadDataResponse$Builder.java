/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 UploadDataResponse 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$UploadDataResponse$Builder extends PBSDKBuilder<PBSDKTransfer$UploadDataResponse$Builder, PBSDKTransfer$UploadDataResponse> {
    PBSDKTransfer$UploadDataResponse$Builder() {
        super(PBSDKTransfer$UploadDataResponse.type());
    }

    @Override
    PBSDKTransfer$UploadDataResponse wrap(DynamicMessage message) {
        return new PBSDKTransfer$UploadDataResponse(message);
    }
}
