/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 ConfigRequest 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKTransfer$ConfigRequest extends PBSDKMessage {
    PBSDKTransfer$ConfigRequest(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKTransfer.getDescriptor$319dfb37(), "ConfigRequest");
    }

    public static PBSDKTransfer$ConfigRequest$Builder newBuilder() {
        return new PBSDKTransfer$ConfigRequest$Builder();
    }

    public static PBSDKTransfer$ConfigRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new PBSDKTransfer$ConfigRequest(parse(type(), data));
    }

    public PBSDKTransfer$ConfigRequest$Builder toBuilder() {
        return newBuilder().from(message);
    }
}
