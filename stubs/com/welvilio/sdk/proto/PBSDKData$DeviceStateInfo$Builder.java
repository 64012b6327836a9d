/*
 * 代替：protoc 为 PBSDKData.proto 的 DeviceStateInfo 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$DeviceStateInfo$Builder extends PBSDKBuilder<PBSDKData$DeviceStateInfo$Builder, PBSDKData$DeviceStateInfo> {
    PBSDKData$DeviceStateInfo$Builder() {
        super(PBSDKData$DeviceStateInfo.type());
    }

    @Override
    PBSDKData$DeviceStateInfo wrap(DynamicMessage message) {
        return new PBSDKData$DeviceStateInfo(message);
    }

    public PBSDKData$DeviceStateInfo$Builder setAccessMode(PBSDKData$AccessMode value) {
        return set("accessMode", value);
    }

    public PBSDKData$DeviceStateInfo$Builder setNetType(int value) {
        return set("netType", value);
    }

    public PBSDKData$DeviceStateInfo$Builder setAppMemory(float value) {
        return set("appMemory", value);
    }

    public PBSDKData$DeviceStateInfo$Builder setAppCpu(float value) {
        return set("appCpu", value);
    }

    public PBSDKData$DeviceStateInfo$Builder setSystemAvailableMemory(float value) {
        return set("systemAvailableMemory", value);
    }

    public PBSDKData$DeviceStateInfo$Builder setSystemAvailableBattery(int value) {
        return set("systemAvailableBattery", value);
    }

    public PBSDKData$DeviceStateInfo$Builder setOrientation(PBSDKData$OrientationType value) {
        return set("orientation", value);
    }
}
