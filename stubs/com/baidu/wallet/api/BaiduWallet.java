/*
 * 替身：百度钱包 SDK 的入口 BaiduWallet。这里没有百度账号登录，getPassUid 为 null（未登录）。
 */
package com.baidu.wallet.api;

public final class BaiduWallet {
    private static final BaiduWallet instance = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return instance;
    }

    public String getPassUid() {
        return null;
    }
}
