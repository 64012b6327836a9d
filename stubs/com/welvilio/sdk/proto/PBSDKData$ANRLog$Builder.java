/*
 * 代替：protoc 为 PBSDKData.proto 的 ANRLog 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$ANRLog$Builder extends PBSDKBuilder<PBSDKData$ANRLog$Builder, PBSDKData$ANRLog> {
    PBSDKData$ANRLog$Builder() {
        super(PBSDKData$ANRLog.type());
    }

    @Override
    PBSDKData$ANRLog wrap(DynamicMessage message) {
        return new PBSDKData$ANRLog(message);
    }

    public String getAnrMessage() {
        return (String) get("anrMessage");
    }

    public PBSDKData$ANRLog$Builder setAnrMessage(String value) {
        return set("anrMessage", value);
    }

    public PBSDKData$ANRLog$Builder setAnrThread(String value) {
        return set("anrThread", value);
    }

    public PBSDKData$ANRLog$Builder setAnrType(String value) {
        return set("anrType", value);
    }

    public PBSDKData$ANRLog$Builder setCausedBy(String value) {
        return set("causedBy", value);
    }

    public PBSDKData$ANRLog$Builder setAnrPart(String value) {
        return set("anrPart", value);
    }

    public PBSDKData$ANRLog$Builder setAnrTrace(String value) {
        return set("anrTrace", value);
    }

    public String getCausedBy() {
        return (String) get("causedBy");
    }

    public String getAnrTrace() {
        return (String) get("anrTrace");
    }
}
