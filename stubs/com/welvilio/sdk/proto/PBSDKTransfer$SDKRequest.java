/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 SDKRequest 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKTransfer$SDKRequest extends PBSDKMessage {
    PBSDKTransfer$SDKRequest(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKTransfer.getDescriptor$319dfb37(), "SDKRequest");
    }

    public static PBSDKTransfer$SDKRequest$Builder newBuilder() {
        return new PBSDKTransfer$SDKRequest$Builder();
    }

    public static PBSDKTransfer$SDKRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new PBSDKTransfer$SDKRequest(parse(type(), data));
    }
}
