/*
 * 替身：百度钱包 SDK 的请求回调 IBeanResponseCallback。
 */
package com.baidu.wallet.core.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object result, String strMsg);

    void onBeanExecFailure(int beanId, int errCode, String errMsg);
}
