/*
 * 替身：百度钱包 SDK 的 PayBeanFactory：按 id 造请求（6 为 UserInfoBean）。
 */
package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public final class PayBeanFactory {
    public static final int BEAN_ID_USER_INFO = 6;
    private static final PayBeanFactory instance = new PayBeanFactory();

    public static PayBeanFactory getInstance() {
        return instance;
    }

    public BaseBean getBean(Context context, int beanId, String tag) {
        return beanId == BEAN_ID_USER_INFO ? new UserInfoBean(beanId) : new BaseBean(beanId);
    }
}
