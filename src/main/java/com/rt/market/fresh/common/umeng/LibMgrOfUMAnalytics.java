/*
 * Keeps one lazily created instance whose constructor configures c_2 once, based on the
 * UMENG_CHANNEL config value and the build environment. After that, it forwards activity
 * pause/resume and page start/end events to c_2 with the application context captured at
 * construction.
 */
package com.rt.market.fresh.common.umeng;

import android.content.Context;

import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppFlags;
import com.umeng.b.c_2;

import lib.core.util.AppContext;
import lib.core.util.DeviceInfo;

/**
 * Umeng analysis tools class
 */
public class LibMgrOfUMAnalytics {

    public static final String TAG = LibMgrOfUMAnalytics.class.getSimpleName();

    private static LibMgrOfUMAnalytics INSTANCE;

    private Context mContext;

    private static final String PREFERENCE_TAG = "FN_PRE_UM_ANALYZE";

    private static String channel = null;

    public static LibMgrOfUMAnalytics getInstance() {
        // The first call constructs the instance, which runs init() immediately.
        if (INSTANCE == null) {
            INSTANCE = new LibMgrOfUMAnalytics();
        }
        return INSTANCE;
    }

    private LibMgrOfUMAnalytics() {
        mContext = AppContext.getContext();
        init();
    }

    public void init() {
        // This local shadows the static channel field. The key must be present, because equals()
        // is called on its value.
        String channel = AppContext.getInstance().getConfig("UMENG_CHANNEL");
        // Mock, Dev, Beta and Preview take the first branch, which passes only the context. Any
        // other channel, such as Online, builds a c_2.b_2 from the context, app key and
        // getChannel().
        if (channel.equals("Mock") || channel.equals("Dev") || channel.equals("Beta") || channel.equals("Preview")) {
            c_2.e(true);
            c_2.a(mContext, c_2.a_2.E_UM_NORMAL);
        } else {
            c_2.a(new c_2.b_2(this.mContext, "UMENG_APPKEY_PLACEHOLDER", getChannel(), c_2.a_2.E_UM_NORMAL));
            c_2.e(true);
        }
        c_2.d(false);
        // c_2.b(false) runs when any of three conditions holds: SDK level below 14, debug mode, or
        // an environment other than Online. For example, a non-debug build on API 21 in Online
        // skips it.
        if (DeviceInfo.getInstance().getSdkVersion() < 14 || AppFlags.debugMode || !"Online".equals(AppConfig.currentEnv)) {
            c_2.b(false);
        }
    }

    public static String getChannel() {
        return AppContext.getInstance().getConfig("UMENG_CHANNEL");
    }

    public void onPause() {
        c_2.a(mContext);
    }

    public void onResume() {
        c_2.b(mContext);
    }

    public void onPageStart(String name) {
        c_2.a(name);
    }

    public void onPageEnd(String name) {
        c_2.b(name);
    }
}
