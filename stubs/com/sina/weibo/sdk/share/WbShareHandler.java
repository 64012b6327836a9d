/*
 * 替身：微博 SDK 的分享处理。分享要交给微博客户端，这里没有；
 * shareMessage 如同用户未完成分享：向分享页回调 onWbShareCancel。
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            ((WbShareCallback) activity).onWbShareCancel();
        }
    }

    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        return false;
    }
}
