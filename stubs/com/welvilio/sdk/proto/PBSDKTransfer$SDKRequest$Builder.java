/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 SDKRequest 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$SDKRequest$Builder extends PBSDKBuilder<PBSDKTransfer$SDKRequest$Builder, PBSDKTransfer$SDKRequest> {
    PBSDKTransfer$SDKRequest$Builder() {
        super(PBSDKTransfer$SDKRequest.type());
    }

    @Override
    PBSDKTransfer$SDKRequest wrap(DynamicMessage message) {
        return new PBSDKTransfer$SDKRequest(message);
    }

    public PBSDKTransfer$SDKRequest$Builder setHeader(PBSDKTransfer$SDKProtoHeader$Builder value) {
        return set("header", value);
    }

    public PBSDKTransfer$SDKRequest$Builder setConfigRequest(PBSDKTransfer$ConfigRequest$Builder value) {
        return set("configRequest", value);
    }

    public PBSDKTransfer$SDKRequest$Builder setUploadDataRequest(PBSDKTransfer$UploadDataRequest$Builder value) {
        return set("uploadDataRequest", value);
    }
}
