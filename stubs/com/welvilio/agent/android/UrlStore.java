/*
 * 代替：welvilio SDK 的 UrlStore（原 SDK 未随应用带来）：采集端下发的备用地址（host:port/path），重试用尽时逐个试。
 */
package com.welvilio.agent.android;

import android.content.Context;

import welvilio.traffic.TrafficState;

public final class UrlStore {
    public static void putUrls(String name, String urls) {
        TrafficState.getContext().getSharedPreferences("WelvilioUrlStore", Context.MODE_PRIVATE).edit().putString(name, urls).commit();
    }

    public static String[] getUrls(String name) {
        String urls = TrafficState.getContext().getSharedPreferences("WelvilioUrlStore", Context.MODE_PRIVATE).getString(name, "");
        return urls.length() == 0 ? new String[0] : urls.split(",");
    }

    public static String[] getUrlsLegacy(String name) {
        return getUrls(name);
    }
}
