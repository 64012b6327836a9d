/*
 * Lets the app set the static enabled flag it inherits from the core paths class.
 */
package com.rt.market.fresh.application;

/**
 * 应用层App级别的路径
 */
public class AppPaths extends lib.core.AppPaths {
    /**
     * 设置是否调试模式
     * 
     * @param enabled 是否调试模式
     */
    public final static void setDebug(boolean enabled) {
        lib.core.AppPaths.enabled = enabled;
    }
}
