/*
 * 代替：welvilio SDK 的 AgentContext（原 SDK 未随应用带来）：拼上传数据与请求头时要的应用、版本、设备与网络信息。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;

import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.AgentConfig;

public final class AgentContext {
    private static final AgentContext instance = new AgentContext();
    private final DataStore dataStore = new DataStore();

    public static AgentContext getInstance() {
        return instance;
    }

    public static HarvestConfig getVersionInfo() {
        return HarvestConfigManager.getConfig();
    }

    public static SharedPreferences getPrefs() {
        return TrafficState.getContext().getSharedPreferences("WelvilioAgentContext", Context.MODE_PRIVATE);
    }

    public AgentConfig getAppInfo() {
        return AgentConfig.getInstance();
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public DeviceStateHarvester getNetworkInfo() {
        return DeviceStateHarvester.getInstance();
    }
}
