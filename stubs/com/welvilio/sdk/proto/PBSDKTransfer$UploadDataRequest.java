/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 UploadDataRequest 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKTransfer$UploadDataRequest extends PBSDKMessage {
    PBSDKTransfer$UploadDataRequest(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKTransfer.getDescriptor$319dfb37(), "UploadDataRequest");
    }

    public static PBSDKTransfer$UploadDataRequest$Builder newBuilder() {
        return new PBSDKTransfer$UploadDataRequest$Builder();
    }

    public static PBSDKTransfer$UploadDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new PBSDKTransfer$UploadDataRequest(parse(type(), data));
    }

    public PBSDKTransfer$UploadDataRequest$Builder toBuilder() {
        return newBuilder().from(message);
    }

    public int getDatasCount() {
        return count("datas");
    }

    public PBSDKTransfer$UploadData getDatas(int index) {
        return new PBSDKTransfer$UploadData((DynamicMessage) get("datas", index));
    }
}
