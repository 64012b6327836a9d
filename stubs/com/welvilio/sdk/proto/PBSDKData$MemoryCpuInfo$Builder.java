/*
 * 代替：protoc 为 PBSDKData.proto 的 MemoryCpuInfo 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKData$MemoryCpuInfo$Builder extends PBSDKBuilder<PBSDKData$MemoryCpuInfo$Builder, PBSDKData$MemoryCpuInfo> {
    PBSDKData$MemoryCpuInfo$Builder() {
        super(PBSDKData$MemoryCpuInfo.type());
    }

    @Override
    PBSDKData$MemoryCpuInfo wrap(DynamicMessage message) {
        return new PBSDKData$MemoryCpuInfo(message);
    }

    public PBSDKData$MemoryCpuInfo$Builder setAppCpu(float value) {
        return set("appCpu", value);
    }

    public PBSDKData$MemoryCpuInfo$Builder setAppMemory(float value) {
        return set("appMemory", value);
    }

    public PBSDKData$MemoryCpuInfo$Builder setStartTimeUs(long value) {
        return set("startTimeUs", value);
    }
}
