/*
 * 代替：protoc 为 PBSDKNetBackup.proto 的 NetRecord 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKNetBackup$NetRecord$Builder extends PBSDKBuilder<PBSDKNetBackup$NetRecord$Builder, PBSDKNetBackup$NetRecord> {
    PBSDKNetBackup$NetRecord$Builder() {
        super(PBSDKNetBackup$NetRecord.type());
    }

    @Override
    PBSDKNetBackup$NetRecord wrap(DynamicMessage message) {
        return new PBSDKNetBackup$NetRecord(message);
    }
}
