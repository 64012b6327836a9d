/*
 * 替身：百度钱包 SDK 的请求 BaseBean。钱包服务器无法获得：execBean 在主线程回答失败（未支付、查不到），
 * 错误码 ERROR_NO_SERVER。
 */
package com.baidu.wallet.core.beans;

import android.os.Handler;
import android.os.Looper;

public class BaseBean {
    public static final int ERROR_NO_SERVER = -8;
    private final int beanId;
    private IBeanResponseCallback callback;

    public BaseBean(int beanId) {
        this.beanId = beanId;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        this.callback = callback;
    }

    public void execBean() {
        final IBeanResponseCallback target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onBeanExecFailure(beanId, ERROR_NO_SERVER, "百度钱包服务不可用");
                }
            }
        });
    }
}
