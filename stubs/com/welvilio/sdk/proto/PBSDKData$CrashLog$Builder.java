/*
 * 代替：protoc 为 PBSDKData.proto 的 CrashLog 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$CrashLog$Builder extends PBSDKBuilder<PBSDKData$CrashLog$Builder, PBSDKData$CrashLog> {
    PBSDKData$CrashLog$Builder() {
        super(PBSDKData$CrashLog.type());
    }

    @Override
    PBSDKData$CrashLog wrap(DynamicMessage message) {
        return new PBSDKData$CrashLog(message);
    }

    public long getStartTimeUs() {
        return (Long) get("startTimeUs");
    }

    public PBSDKData$CrashLog$Builder setCrashGuid(String value) {
        return set("crashGuid", value);
    }

    public PBSDKData$CrashLog$Builder setStartTimeUs(long value) {
        return set("startTimeUs", value);
    }

    public PBSDKData$CrashLog$Builder setAppName(String value) {
        return set("appName", value);
    }

    public PBSDKData$CrashLog$Builder setThreadID(long value) {
        return set("threadID", value);
    }

    public PBSDKData$CrashLog$Builder setThreadName(String value) {
        return set("threadName", value);
    }

    public PBSDKData$CrashLog$Builder setActivityStream(String value) {
        return set("activityStream", value);
    }

    public PBSDKData$CrashLog$Builder setDevState(PBSDKData$DeviceStateInfo$Builder value) {
        return set("devState", value);
    }

    public PBSDKData$CrashLog$Builder setAnrInfos(PBSDKData$ANRLog$Builder value) {
        return set("anrInfos", value);
    }

    public PBSDKData$CrashLog$Builder setExceptionName(String value) {
        return set("exceptionName", value);
    }

    public PBSDKData$CrashLog$Builder setCausedBy(String value) {
        return set("causedBy", value);
    }

    public PBSDKData$CrashLog$Builder setErrordump(String value) {
        return set("errordump", value);
    }

    public PBSDKData$CrashLog$Builder addOtherThread(PBSDKData$OtherThread$Builder value) {
        return add("otherThread", value);
    }
}
