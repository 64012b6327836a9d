/*
 * 代替：protoc 为 PBSDKData.proto 的 WebviewElements 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$WebviewElements$Builder extends PBSDKBuilder<PBSDKData$WebviewElements$Builder, PBSDKData$WebviewElements> {
    PBSDKData$WebviewElements$Builder() {
        super(PBSDKData$WebviewElements.type());
    }

    @Override
    PBSDKData$WebviewElements wrap(DynamicMessage message) {
        return new PBSDKData$WebviewElements(message);
    }

    public PBSDKData$WebviewElements$Builder setStartTimeUs(long value) {
        return set("startTimeUs", value);
    }

    public PBSDKData$WebviewElements$Builder setEndTimeUs(long value) {
        return set("endTimeUs", value);
    }

    public PBSDKData$WebviewElements$Builder setRequestUrl(String value) {
        return set("requestUrl", value);
    }

    public PBSDKData$WebviewElements$Builder setMemiType(String value) {
        return set("memiType", value);
    }

    public long getStartTimeUs() {
        return (Long) get("startTimeUs");
    }

    public long getEndTimeUs() {
        return (Long) get("endTimeUs");
    }
}
