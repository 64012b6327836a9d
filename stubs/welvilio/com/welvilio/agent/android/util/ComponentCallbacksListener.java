/*
 * 代替：welvilio SDK 的 ComponentCallbacksListener（原 SDK 未随应用带来）：界面全部隐藏（TRIM_MEMORY_UI_HIDDEN）时
 * 告知前后台监视，应用转入后台。
 */
package welvilio.com.welvilio.agent.android.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.welvilio.agent.android.harvest.ActivityInfo;

import welvilio.foreground.ForegroundMonitor2;

public final class ComponentCallbacksListener implements ComponentCallbacks2 {
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ActivityInfo.resetActivities();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
