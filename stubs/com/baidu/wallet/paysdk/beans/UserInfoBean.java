/*
 * 替身：百度钱包 SDK 的 UserInfoBean（查询用户信息），行为同 BaseBean。
 */
package com.baidu.wallet.paysdk.beans;

import com.baidu.wallet.core.beans.BaseBean;

public class UserInfoBean extends BaseBean {
    public UserInfoBean(int beanId) {
        super(beanId);
    }
}
