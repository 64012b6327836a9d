/*
 * 代替：welvilio SDK 的 Scheduler（原 SDK 未随应用带来）；HarvestConfigManager 只创建并交出它，未用到其成员。
 */
package welvilio.com.welvilio.agent.android.harvest;

public final class Scheduler {
    public Scheduler(HarvestConfigManager manager) {
    }
}
