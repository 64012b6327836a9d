/* 替身：蒲公英 SDK 的检查更新回调；新版本信息是 JSON {"versionCode","versionName","downloadURL"}。 */
package com.pgyersdk.update;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        return JSON.parseObject(result, AppBean.class);
    }

    /** 下载安装包要交给蒲公英的下载服务，这里没有 */
    public static void startDownloadTask(Activity activity, String downloadUrl) {
    }
}
