/*
 * 代替：protoc 为 PBSDKData.proto 的 ActionActivityResult 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKData$ActionActivityResult extends PBSDKMessage {
    PBSDKData$ActionActivityResult(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKData.getDescriptor$319dfb37(), "ActionActivityResult");
    }

    public static PBSDKData$ActionActivityResult$Builder newBuilder() {
        return new PBSDKData$ActionActivityResult$Builder();
    }
}
