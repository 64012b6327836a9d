/*
 * 替身：百度钱包 SDK 的 AccountManager（按登录账号区分偏好文件）。未登录，前缀为空。
 */
package com.baidu.wallet.base.datamodel;

import android.content.Context;

public final class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance(Context context) {
        return instance;
    }

    public String getFileNamePrefix() {
        return "";
    }
}
