/*
 * 代替：protoc 为 PBSDKData.proto 的 DeviceInfo 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$DeviceInfo$Builder extends PBSDKBuilder<PBSDKData$DeviceInfo$Builder, PBSDKData$DeviceInfo> {
    PBSDKData$DeviceInfo$Builder() {
        super(PBSDKData$DeviceInfo.type());
    }

    @Override
    PBSDKData$DeviceInfo wrap(DynamicMessage message) {
        return new PBSDKData$DeviceInfo(message);
    }

    public PBSDKData$DeviceInfo$Builder setModel(String value) {
        return set("model", value);
    }

    public PBSDKData$DeviceInfo$Builder setBandName(String value) {
        return set("bandName", value);
    }

    public PBSDKData$DeviceInfo$Builder setOsVersion(String value) {
        return set("osVersion", value);
    }

    public PBSDKData$DeviceInfo$Builder setCpuInstructionSet(String value) {
        return set("cpuInstructionSet", value);
    }

    public PBSDKData$DeviceInfo$Builder setCpuHardware(String value) {
        return set("cpuHardware", value);
    }

    public PBSDKData$DeviceInfo$Builder setAppVersion(String value) {
        return set("appVersion", value);
    }

    public PBSDKData$DeviceInfo$Builder setDisplaySize(String value) {
        return set("displaySize", value);
    }

    public PBSDKData$DeviceInfo$Builder setLanguage(String value) {
        return set("language", value);
    }

    public PBSDKData$DeviceInfo$Builder setTotalMemory(float value) {
        return set("totalMemory", value);
    }

    public PBSDKData$DeviceInfo$Builder setIsRoot(boolean value) {
        return set("isRoot", value);
    }
}
