/*
 * 替身：百度钱包 SDK 的统计 PayStatisticsUtil。统计服务无法获得，事件只写日志。
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.util.Log;

public final class PayStatisticsUtil {

    public static void onEvent(Context context, String event, String value) {
        onEvent(context, event, value, "");
    }

    public static void onEvent(Context context, String event, String value, String extra) {
        Log.d("PayStatistics", event + " " + value + " " + extra);
    }
}
