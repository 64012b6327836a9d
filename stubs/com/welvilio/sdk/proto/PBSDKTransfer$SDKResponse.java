/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 SDKResponse 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKTransfer$SDKResponse extends PBSDKMessage {
    PBSDKTransfer$SDKResponse(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKTransfer.getDescriptor$319dfb37(), "SDKResponse");
    }

    public static PBSDKTransfer$SDKResponse$Builder newBuilder() {
        return new PBSDKTransfer$SDKResponse$Builder();
    }

    public static PBSDKTransfer$SDKResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new PBSDKTransfer$SDKResponse(parse(type(), data));
    }

    public PBSDKTransfer$ConfigResponse getConfigResponse() {
        return new PBSDKTransfer$ConfigResponse((DynamicMessage) get("configResponse"));
    }
}
