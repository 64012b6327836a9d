/*
 * 代替：welvilio SDK 的 HarvestState（原 SDK 未随应用带来）：采集端是否要求采集数据（未收到配置前按要求采集）。
 */
package welvilio.com.welvilio.agent.android.harvest;

public final class HarvestState {
    private static volatile boolean captureEnabled = true;

    public static boolean isCaptureEnabled() {
        return captureEnabled;
    }

    static void setCaptureEnabled(boolean enabled) {
        captureEnabled = enabled;
    }
}
