/*
 * 替身：百度钱包 SDK 的 LightAppWrapper（轻应用与宿主的桥）。分享交给系统的分享面板。
 */
package com.baidu.wallet.paysdk.lightapp;

import android.app.Activity;
import android.content.Intent;

import com.baidu.wallet.paysdk.datamodel.LightAppShareModel;

public final class LightAppWrapper {
    private static final LightAppWrapper instance = new LightAppWrapper();

    public static LightAppWrapper getInstance() {
        return instance;
    }

    public void callShare(Activity activity, LightAppShareModel model) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, model.title)
                .putExtra(Intent.EXTRA_TEXT, model.content + " " + model.linkUrl);
        activity.startActivity(Intent.createChooser(send, model.title));
    }
}
