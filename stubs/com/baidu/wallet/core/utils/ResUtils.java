/*
 * 替身：百度钱包 SDK 的 ResUtils：按名字取应用资源（res/values/sdk.xml 里的 id 与字符串）。
 */
package com.baidu.wallet.core.utils;

import android.content.Context;

public final class ResUtils {

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
