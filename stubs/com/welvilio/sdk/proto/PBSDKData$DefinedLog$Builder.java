/*
 * 代替：protoc 为 PBSDKData.proto 的 DefinedLog 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$DefinedLog$Builder extends PBSDKBuilder<PBSDKData$DefinedLog$Builder, PBSDKData$DefinedLog> {
    PBSDKData$DefinedLog$Builder() {
        super(PBSDKData$DefinedLog.type());
    }

    @Override
    PBSDKData$DefinedLog wrap(DynamicMessage message) {
        return new PBSDKData$DefinedLog(message);
    }
}
