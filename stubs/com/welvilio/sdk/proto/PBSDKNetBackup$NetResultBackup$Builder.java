/*
 * 代替：protoc 为 PBSDKNetBackup.proto 的 NetResultBackup 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKNetBackup$NetResultBackup$Builder extends PBSDKBuilder<PBSDKNetBackup$NetResultBackup$Builder, PBSDKNetBackup$NetResultBackup> {
    PBSDKNetBackup$NetResultBackup$Builder() {
        super(PBSDKNetBackup$NetResultBackup.type());
    }

    @Override
    PBSDKNetBackup$NetResultBackup wrap(DynamicMessage message) {
        return new PBSDKNetBackup$NetResultBackup(message);
    }
}
