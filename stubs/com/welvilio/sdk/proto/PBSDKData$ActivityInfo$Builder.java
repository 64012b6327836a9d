/*
 * 代替：protoc 为 PBSDKData.proto 的 ActivityInfo 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$ActivityInfo$Builder extends PBSDKBuilder<PBSDKData$ActivityInfo$Builder, PBSDKData$ActivityInfo> {
    PBSDKData$ActivityInfo$Builder() {
        super(PBSDKData$ActivityInfo.type());
    }

    @Override
    PBSDKData$ActivityInfo wrap(DynamicMessage message) {
        return new PBSDKData$ActivityInfo(message);
    }

    public PBSDKData$ActivityInfo$Builder setActivityId(int value) {
        return set("activityId", value);
    }

    public PBSDKData$ActivityInfo$Builder setActivityName(String value) {
        return set("activityName", value);
    }

    public PBSDKData$ActivityInfo$Builder setStartTimeUs(long value) {
        return set("startTimeUs", value);
    }

    public PBSDKData$ActivityInfo$Builder setEndTimeUs(long value) {
        return set("endTimeUs", value);
    }
}
