/*
 * 代替：protoc 为 PBSDKData.proto 的 TrafficUsage 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$TrafficUsage$Builder extends PBSDKBuilder<PBSDKData$TrafficUsage$Builder, PBSDKData$TrafficUsage> {
    PBSDKData$TrafficUsage$Builder() {
        super(PBSDKData$TrafficUsage.type());
    }

    @Override
    PBSDKData$TrafficUsage wrap(DynamicMessage message) {
        return new PBSDKData$TrafficUsage(message);
    }

    public PBSDKData$TrafficUsage$Builder setMobileUsage(long value) {
        return set("mobileUsage", value);
    }

    public PBSDKData$TrafficUsage$Builder setWifiUsage(long value) {
        return set("wifiUsage", value);
    }
}
