/*
 * 代替：protoc 为 PBSDKNetBackup.proto 的 PB_SocketEventData 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKNetBackup$PB_SocketEventData extends PBSDKMessage {
    PBSDKNetBackup$PB_SocketEventData(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKNetBackup.getDescriptor$319dfb37(), "PB_SocketEventData");
    }

    public static PBSDKNetBackup$PB_SocketEventData$Builder newBuilder() {
        return new PBSDKNetBackup$PB_SocketEventData$Builder();
    }
}
