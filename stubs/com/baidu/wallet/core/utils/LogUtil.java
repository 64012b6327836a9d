/*
 * 替身：百度钱包 SDK 的日志工具 LogUtil，写到 android.util.Log。
 */
package com.baidu.wallet.core.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "BaiduWallet";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
