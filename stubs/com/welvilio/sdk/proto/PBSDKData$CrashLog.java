/*
 * 代替：protoc 为 PBSDKData.proto 的 CrashLog 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKData$CrashLog extends PBSDKMessage {
    PBSDKData$CrashLog(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKData.getDescriptor$319dfb37(), "CrashLog");
    }

    public static PBSDKData$CrashLog$Builder newBuilder() {
        return new PBSDKData$CrashLog$Builder();
    }

    public static PBSDKData$CrashLog parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return new PBSDKData$CrashLog(parse(type(), data));
    }

    public PBSDKData$CrashLog$Builder toBuilder() {
        return newBuilder().from(message);
    }
}
