/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 UploadDataRequest 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$UploadDataRequest$Builder extends PBSDKBuilder<PBSDKTransfer$UploadDataRequest$Builder, PBSDKTransfer$UploadDataRequest> {
    PBSDKTransfer$UploadDataRequest$Builder() {
        super(PBSDKTransfer$UploadDataRequest.type());
    }

    @Override
    PBSDKTransfer$UploadDataRequest wrap(DynamicMessage message) {
        return new PBSDKTransfer$UploadDataRequest(message);
    }

    public PBSDKTransfer$UploadDataRequest$Builder addDatas(PBSDKTransfer$UploadData$Builder value) {
        return add("datas", value);
    }

    public PBSDKTransfer$UploadDataRequest$Builder setTrafficUsage(PBSDKData$TrafficUsage$Builder value) {
        return set("trafficUsage", value);
    }
}
