/*
 * 代替：welvilio SDK 的 HarvestConfig（原 SDK 未随应用带来）：应用版本，以及采集端下发的数据键与上传地址。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;

import com.welvilio.agent.android.AgentConfig;

public final class HarvestConfig {
    private final String appVersion;
    private volatile String key = "";
    private volatile String serverUrl;

    HarvestConfig(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        appVersion = version != null ? version : "";
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getVersion() {
        return appVersion;
    }

    public String getKey() {
        return key;
    }

    void setKey(String key) {
        this.key = key;
    }

    public String getServerUrl() {
        return serverUrl != null ? serverUrl : AgentConfig.getDefaultUrl();
    }

    void setServerUrl(String url) {
        serverUrl = url;
    }
}
