/*
 * 代替：welvilio SDK 的 DataStore（原 SDK 未随应用带来）：设备号与设备信息。
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.Agent;
import com.welvilio.sdk.proto.PBSDKData$DeviceInfo$Builder;

public final class DataStore {
    public String getDeviceId() {
        return HarvestConfigManager.getDeviceInfo().getDeviceId();
    }

    public PBSDKData$DeviceInfo$Builder getDevInfo() {
        return Agent.getImpl().getHarvestManager().getConfigFetcher().getDevInfo();
    }
}
