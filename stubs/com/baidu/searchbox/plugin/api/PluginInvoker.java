/*
 * 替身：手机百度的插件接口 PluginInvoker（调用宿主 App 的方法）。这里没有宿主，调用即失败。
 */
package com.baidu.searchbox.plugin.api;

public final class PluginInvoker {

    public static Object invokeHost(int hostType, String method, Class[] paramTypes, Object[] args,
                                    String packageName, Object callback) throws Exception {
        throw new IllegalStateException("没有宿主可调用：" + method);
    }
}
