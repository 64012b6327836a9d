/*
 * 替身：百度钱包 SDK 的 PayController：去选择支付方式页、去更新卡信息（选卡页）。
 * 优惠页要钱包服务器给优惠，无法获得：没有优惠可选，回调不会来。
 */
package com.baidu.wallet.base.controllers;

import android.app.Activity;
import android.content.Intent;

import com.baidu.wallet.paysdk.ui.SelectBindCardActivity;
import com.baidu.wallet.paysdk.ui.SelectPayWayActivity;

public final class PayController {
    private static final PayController instance = new PayController();

    /** 选了优惠后回调。 */
    public interface DiscountCallback {
        void onDiscountChanged();
    }

    public static PayController getInstance() {
        return instance;
    }

    public void gotoSelectPayWay(int requestCode, Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectPayWayActivity.class), requestCode);
    }

    public void updateCardInfoPay(Activity activity, String errorContent) {
        activity.startActivity(new Intent(activity, SelectBindCardActivity.class).putExtra("error_content", errorContent));
    }

    public void gotoDiscountPage(Activity activity, DiscountCallback callback) {
    }
}
