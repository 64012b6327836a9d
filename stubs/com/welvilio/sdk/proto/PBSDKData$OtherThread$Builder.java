/*
 * 代替：protoc 为 PBSDKData.proto 的 OtherThread 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$OtherThread$Builder extends PBSDKBuilder<PBSDKData$OtherThread$Builder, PBSDKData$OtherThread> {
    PBSDKData$OtherThread$Builder() {
        super(PBSDKData$OtherThread.type());
    }

    @Override
    PBSDKData$OtherThread wrap(DynamicMessage message) {
        return new PBSDKData$OtherThread(message);
    }

    public PBSDKData$OtherThread$Builder setThreadID(long value) {
        return set("threadID", value);
    }

    public PBSDKData$OtherThread$Builder setThreadName(String value) {
        return set("threadName", value);
    }

    public PBSDKData$OtherThread$Builder setStackTrace(String value) {
        return set("stackTrace", value);
    }
}
