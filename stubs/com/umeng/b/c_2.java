/*
 * 替身：友盟统计 SDK 的统计入口（App 以混淆名 com.umeng.b.c_2 调用）。统计服务无法获得；
 * 只保留 App 调用的成员，记下开关与页面进出，不上报。
 */
package com.umeng.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    /** 场景类型 */
    public enum a_2 {
        E_UM_NORMAL
    }

    /** 统计配置：appkey 与渠道 */
    public static class b_2 {
        public final String appKey;
        public final String channel;

        public b_2(Context context, String appKey, String channel, a_2 type) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    static boolean catchException;
    static boolean debug;
    static boolean enabled = true;
    static final List<String> pages = new ArrayList<>();

    /** 捕获异常开关 */
    public static void e(boolean enable) {
        catchException = enable;
    }

    public static void a(Context context, a_2 type) {
    }

    public static void a(b_2 config) {
    }

    /** 调试日志开关 */
    public static void d(boolean enable) {
        debug = enable;
    }

    /** 统计开关 */
    public static void b(boolean enable) {
        enabled = enable;
    }

    /** 页面暂停 */
    public static void a(Context context) {
    }

    /** 页面恢复 */
    public static void b(Context context) {
    }

    /** 页面开始 */
    public static void a(String page) {
        if (enabled) pages.add(page);
    }

    /** 页面结束 */
    public static void b(String page) {
    }
}
