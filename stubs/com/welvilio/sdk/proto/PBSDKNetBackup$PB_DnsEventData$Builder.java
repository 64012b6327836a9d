/*
 * 代替：protoc 为 PBSDKNetBackup.proto 的 PB_DnsEventData 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKNetBackup$PB_DnsEventData$Builder extends PBSDKBuilder<PBSDKNetBackup$PB_DnsEventData$Builder, PBSDKNetBackup$PB_DnsEventData> {
    PBSDKNetBackup$PB_DnsEventData$Builder() {
        super(PBSDKNetBackup$PB_DnsEventData.type());
    }

    @Override
    PBSDKNetBackup$PB_DnsEventData wrap(DynamicMessage message) {
        return new PBSDKNetBackup$PB_DnsEventData(message);
    }
}
