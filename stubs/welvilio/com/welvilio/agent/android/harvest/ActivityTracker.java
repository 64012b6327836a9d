/*
 * 代替：welvilio SDK 的 ActivityTracker（原 SDK 未随应用带来）：接收页面 onResume/onPause（经 ActivityHandler），
 * 并给出上传用的页面结果（ActivityResultHolder）。
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.log.Logs;

import com.welvilio.sdk.proto.PBSDKData$ActivityResult$Builder;

public final class ActivityTracker {
    private final ActivityResultHolder holder;
    private volatile String resumed;

    public ActivityTracker(AgentCore agent, HarvestConfig config) {
        holder = new ActivityResultHolder(this, HarvestConfigManager.getDeviceInfo());
    }

    public ActivityTracker getListener() {
        return this;
    }

    public void welvilioOnResume(String name, long time) {
        resumed = name;
        Logs.getLogger().info("Activity resumed: " + name + " at " + time);
    }

    public void welvilioOnPause(String name, long time) {
        if (name.equals(resumed)) {
            resumed = null;
        }
        Logs.getLogger().info("Activity paused: " + name + " at " + time);
    }

    public PBSDKData$ActivityResult$Builder buildResults(boolean isQuit) {
        return holder.buildActivityResult(isQuit);
    }

    public PBSDKData$ActivityResult$Builder getActivityResults(boolean isQuit) {
        return holder.buildActivityResult(isQuit);
    }
}
