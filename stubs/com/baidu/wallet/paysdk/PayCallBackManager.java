/*
 * 替身：百度钱包 SDK 的 PayCallBackManager。取消支付：关掉开着的钱包页面，并告诉调用方（BaiduPay 的回调）已取消。
 */
package com.baidu.wallet.paysdk;

import android.app.Activity;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.paysdk.api.BaiduPay;

import java.util.ArrayList;

public final class PayCallBackManager {

    public static void callBackClientCancel() {
        for (Activity activity : new ArrayList<>(BaseActivity.OPEN)) {
            activity.finish();
        }
        BaiduPay.getInstance().notifyResult(BaiduPay.PAY_STATUS_CANCEL);
    }
}
