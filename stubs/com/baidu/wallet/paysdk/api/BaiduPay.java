/*
 * 替身：百度钱包 SDK 的入口 BaiduPay。支付渠道无法获得：从不付成；doBindCard 打开选卡页（其上可添卡）。
 */
package com.baidu.wallet.paysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.baidu.wallet.paysdk.ui.SelectBindCardActivity;

public final class BaiduPay {
    public static final int PAY_STATUS_CANCEL = 2;
    private static final BaiduPay instance = new BaiduPay();

    /** 支付结果回调。 */
    public interface IBaiduPayCallback {
        void onPayResult(int stateCode, String payDesc);
    }

    private IBaiduPayCallback payCallback;

    public static BaiduPay getInstance() {
        return instance;
    }

    public void setPayCallback(IBaiduPayCallback callback) {
        payCallback = callback;
    }

    public void notifyResult(int stateCode) {
        if (payCallback != null) {
            payCallback.onPayResult(stateCode, "");
        }
    }

    public void doBindCard(Activity activity, IBaiduPayCallback callback) {
        activity.startActivity(new Intent(activity, SelectBindCardActivity.class));
    }
}
