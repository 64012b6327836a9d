/*
 * 代替：protoc 为 PBSDKNetBackup.proto 的 PB_DnsEventData 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKNetBackup$PB_DnsEventData extends PBSDKMessage {
    PBSDKNetBackup$PB_DnsEventData(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKNetBackup.getDescriptor$319dfb37(), "PB_DnsEventData");
    }

    public static PBSDKNetBackup$PB_DnsEventData$Builder newBuilder() {
        return new PBSDKNetBackup$PB_DnsEventData$Builder();
    }
}
