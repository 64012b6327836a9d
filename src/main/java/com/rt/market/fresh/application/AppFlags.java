package com.rt.market.fresh.application;

/**
 * App的旗标
 */
public class AppFlags {
    // App的调试
    public static boolean debugMode = true;
    
    /** 版本号 如：1000000 = 1.0.0 */
    public static int versionCode = 0;
    /** 版本名称 如：1.1.0 */
    public static String versionName = "0";
    /** 渠道号 如：Online */
    public static String channel = "Online";
    /** 平台号 如：100 */
    public static String platformCode = "100";
    /** sdk版本号 如：1.00 */
    public static String sdkVersion = "1.00";
}
