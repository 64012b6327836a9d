/*
 * 替身：蒲公英（Pgyer）内测分发的检查更新。蒲公英的服务无法获得；
 * 登记后答复没有新版本（内测渠道之外不会有更新）。
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, String appId, UpdateManagerListener updateListener) {
        updateListener.onNoUpdateAvailable();
    }

    public static void unregister() {
    }
}
