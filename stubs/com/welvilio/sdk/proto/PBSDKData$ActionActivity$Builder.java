/*
 * 代替：protoc 为 PBSDKData.proto 的 ActionActivity 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$ActionActivity$Builder extends PBSDKBuilder<PBSDKData$ActionActivity$Builder, PBSDKData$ActionActivity> {
    PBSDKData$ActionActivity$Builder() {
        super(PBSDKData$ActionActivity.type());
    }

    @Override
    PBSDKData$ActionActivity wrap(DynamicMessage message) {
        return new PBSDKData$ActionActivity(message);
    }

    public PBSDKData$ActionActivity$Builder setActivityId(String value) {
        return set("activityId", value);
    }

    public PBSDKData$ActionActivity$Builder setActivityName(String value) {
        return set("activityName", value);
    }

    public PBSDKData$ActionActivity$Builder setStartTimeUs(long value) {
        return set("startTimeUs", value);
    }

    public PBSDKData$ActionActivity$Builder setEndTimeUs(long value) {
        return set("endTimeUs", value);
    }
}
