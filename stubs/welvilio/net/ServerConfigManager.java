/*
 * 代替：welvilio SDK 的 ServerConfigManager（原 SDK 未随应用带来）：记下应用退出的信息，下次配置请求时带上。
 */
package welvilio.net;

import com.welvilio.agent.android.AgentPreferences;

public final class ServerConfigManager {
    public static void setAppExitFlag(long exitTime) {
        AgentPreferences.put("exitTime", exitTime);
    }
}
