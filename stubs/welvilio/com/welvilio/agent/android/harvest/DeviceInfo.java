/*
 * 代替：welvilio SDK 的 DeviceInfo（原 SDK 未随应用带来）：应用包名与本机的设备号（首次生成后保存）。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvilio.agent.android.AgentConfig;

import java.util.UUID;

public final class DeviceInfo {
    private final String packageName;
    private final String deviceId;

    public DeviceInfo(Context context, AgentConfig config) {
        packageName = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences("WelvilioDevice", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).commit();
        }
        deviceId = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
