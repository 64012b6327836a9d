/*
 * Application entry that first loads extra dex files. In initialize it then sets the locale, the
 * debug paths and, when debugMode is on, strict-mode logging. It starts third-party SDKs, image
 * loading and cookie sync, and writes release version values into AppFlags. Finally it sets up
 * local storage and search history, then starts an agent with a token read from app metadata.
 */
package com.rt.market.fresh.application;

import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.webkit.CookieSyncManager;

import com.welvilio.agent.android.Welvilio;
import com.rt.market.fresh.common.getui.GetuiManager;
import com.rt.market.fresh.common.storage.FMModules;
import com.rt.market.fresh.detail.util.ImageLoader;
import com.rt.market.fresh.common.storage.RealmManager;
import com.rt.market.fresh.common.umeng.LibMgrOfUMShare;
import com.rt.market.fresh.search.history.SearchHistoryConfig;
import com.rt.market.fresh.search.history.SearchHistoryManager;

import java.util.Locale;

import lib.core.BaseApplication;
import lib.core.util.AppInfo;

public class FMApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so classes from secondary dex files can load before
        // anything else uses them.
        MultiDex.install(this);
    }

    /**
     * 初始化App的环境
     */
    @Override
    protected void initialize() {
        super.initialize();

        // 设置Locale
        setLocale(Locale.CHINA);

        // 设置全局参数
        AppPaths.setDebug(AppFlags.debugMode);

        // 严格模式配置
        if (AppFlags.debugMode) {
            // debugMode still holds its initial value here and is set to false only after the SDKs
            // start, so this block and setDebug see the earlier value; penaltyLog only logs
            // violations.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                    .detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectActivityLeaks().detectLeakedClosableObjects()
                    .penaltyLog().build());
        }

        // 注册第三方SDK
        LibMgrOfUMShare.getInstance().initInApp(this);
        GetuiManager.init();
        ImageLoader.init(this);
        CookieSyncManager.createInstance(this);
        
        // 录制日志发布版本为false
        AppFlags.debugMode = false;
        
        // AppFlags
        AppFlags.versionCode = 1002000;
        // Overwrites the AppFlags defaults; code reading these fields before this point sees the
        // initial values.
        AppFlags.versionName = "1.0.2";
        AppFlags.channel = "Online";
        AppFlags.platformCode = "105";
        AppFlags.sdkVersion = "1.05";
        
        RealmManager.getInstance().init(this.getBaseContext(), null, 1L, null, new FMModules());
        SearchHistoryManager.getInstance().init(new SearchHistoryConfig());
        
        //Initializing "Welvilio"
		Welvilio.withApplicationToken(AppInfo.getInstance().getMetaData("WELVILIO_APPID")).start(this);
    }
}
