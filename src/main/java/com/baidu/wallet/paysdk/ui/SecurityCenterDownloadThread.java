/*
 * Background thread that asks the host application, through the plugin invoker, to run doDownload
 * with the given parameter types and arguments, passing this activity's package name.
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.searchbox.plugin.api.PluginInvoker;
import com.baidu.wallet.core.utils.LogUtil;

class SecurityCenterDownloadThread extends Thread {
    final SecurityCenterActivity activity;
    final Class[] paramTypes;
    final Object[] args;
    
    SecurityCenterDownloadThread(SecurityCenterActivity securityCenterActivity, Class[] types, Object[] values) {
        activity = securityCenterActivity;
        paramTypes = types;
        args = values;
    }

    @Override
    public void run() {
        // Any Throwable is caught and logged, so a failing host call does not escape the thread.
        try {
            PluginInvoker.invokeHost(1, "doDownload", paramTypes, args, activity.getPackageName(), null);
        } catch(Throwable th) {
            LogUtil.e("SecurityCenterActivity", "fail to download weishi!", th);
        }
    }
}
