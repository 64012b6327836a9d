/*
 * 代替：protoc 为 PBSDKNetBackup.proto 的 PB_SocketEventData 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.DynamicMessage;

public final class PBSDKNetBackup$PB_SocketEventData$Builder extends PBSDKBuilder<PBSDKNetBackup$PB_SocketEventData$Builder, PBSDKNetBackup$PB_SocketEventData> {
    PBSDKNetBackup$PB_SocketEventData$Builder() {
        super(PBSDKNetBackup$PB_SocketEventData.type());
    }

    @Override
    PBSDKNetBackup$PB_SocketEventData wrap(DynamicMessage message) {
        return new PBSDKNetBackup$PB_SocketEventData(message);
    }
}
