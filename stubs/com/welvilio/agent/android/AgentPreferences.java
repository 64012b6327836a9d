/*
 * 代替：welvilio SDK 的 AgentPreferences（原 SDK 未随应用带来）：跨启动保存的数值，如上次退出时刻 exitTime。
 */
package com.welvilio.agent.android;

import android.content.Context;
import android.content.SharedPreferences;

import welvilio.traffic.TrafficState;

public final class AgentPreferences {
    private static SharedPreferences prefs() {
        return TrafficState.getContext().getSharedPreferences("WelvilioAgentPrefs", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
