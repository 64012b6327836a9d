/*
 * 代替：protoc 为 PBSDKData.proto 的 DefinedCrashLog 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKData$DefinedCrashLog extends PBSDKMessage {
    PBSDKData$DefinedCrashLog(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKData.getDescriptor$319dfb37(), "DefinedCrashLog");
    }

    public static PBSDKData$DefinedCrashLog$Builder newBuilder() {
        return new PBSDKData$DefinedCrashLog$Builder();
    }

    public static PBSDKData$DefinedCrashLog parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new PBSDKData$DefinedCrashLog(parse(type(), data));
    }

    public PBSDKData$DefinedCrashLog$Builder toBuilder() {
        return newBuilder().from(message);
    }
}
