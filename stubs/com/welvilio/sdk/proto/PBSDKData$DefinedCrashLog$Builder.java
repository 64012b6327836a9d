/*
 * 代替：protoc 为 PBSDKData.proto 的 DefinedCrashLog 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$DefinedCrashLog$Builder extends PBSDKBuilder<PBSDKData$DefinedCrashLog$Builder, PBSDKData$DefinedCrashLog> {
    PBSDKData$DefinedCrashLog$Builder() {
        super(PBSDKData$DefinedCrashLog.type());
    }

    @Override
    PBSDKData$DefinedCrashLog wrap(DynamicMessage message) {
        return new PBSDKData$DefinedCrashLog(message);
    }

    public String getCrashGuid() {
        return (String) get("crashGuid");
    }
}
