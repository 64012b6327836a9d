/*
 * 代替：welvilio SDK 的 ActivityDataCollector（原 SDK 未随应用带来）：每进入一个新页面，在页面开始的时刻补一条
 * 内存/CPU 样本。
 */
package welvilio.com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.harvest.MemorySampler;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData$MemoryCpuInfo$Builder;

import java.util.ArrayList;

public final class ActivityDataCollector {
    private static final ArrayList<PBSDKData$MemoryCpuInfo$Builder> activities = new ArrayList<PBSDKData$MemoryCpuInfo$Builder>();
    private static long lastStamp;

    public static synchronized void refresh() {
        long stamp = ActivityInfo.getPTstamp();
        if (stamp > 0 && stamp != lastStamp) {
            lastStamp = stamp;
            activities.add(MemorySampler.buildSampleAt(stamp));
        }
    }

    public static synchronized ArrayList<PBSDKData$MemoryCpuInfo$Builder> getActivities() {
        ArrayList<PBSDKData$MemoryCpuInfo$Builder> list = new ArrayList<PBSDKData$MemoryCpuInfo$Builder>(activities);
        activities.clear();
        return list;
    }
}
