/*
 * 替身：百度钱包 SDK 的 PayDataCache（本次支付的下单结果）。钱包服务器无法获得：没有下单结果，
 * 也就没有已绑的卡，总可以添卡。
 */
package com.baidu.wallet.paysdk.storage;

public final class PayDataCache {
    private static final PayDataCache instance = new PayDataCache();

    public static PayDataCache getInstance() {
        return instance;
    }

    public Object getPayResponse() {
        return null;
    }

    public boolean enableAddBondCards() {
        return true;
    }
}
