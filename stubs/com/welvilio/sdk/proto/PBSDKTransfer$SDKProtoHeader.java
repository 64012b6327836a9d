/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 SDKProtoHeader 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKTransfer$SDKProtoHeader extends PBSDKMessage {
    PBSDKTransfer$SDKProtoHeader(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKTransfer.getDescriptor$319dfb37(), "SDKProtoHeader");
    }

    public static PBSDKTransfer$SDKProtoHeader$Builder newBuilder() {
        return new PBSDKTransfer$SDKProtoHeader$Builder();
    }
}
