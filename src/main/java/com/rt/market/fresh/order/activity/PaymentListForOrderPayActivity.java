/*
 * Payment-method picker for an order that already exists. launch packs store, address, amount,
 * order id and preselected pay code into the intent with the bottom bar shown, and parseIntent
 * sets channel to "2" after the parent has read those extras. returnPaymentResult records the
 * chosen code, and onToPayClick uses it to start payment for orderId.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.market.fresh.order.bean.PaymentInfo;

import lib.core.util.ToastUtil;

@Instrumented
public class PaymentListForOrderPayActivity extends PayListActivity {

    public static void launch(Activity activity, String storeId, String addrId, String pay, String orderId, int selectPayCode) {
        Intent intent = new Intent(activity, PaymentListForOrderPayActivity.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("addr_id", addrId);
        intent.putExtra("real_pay", pay);
        intent.putExtra("order_id", orderId);
        intent.putExtra("selected_pay_code", selectPayCode);
        intent.putExtra("hide_bottom", false);
        activity.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        channel = "2";
    }

    @Override
    protected void returnPaymentResult(PaymentInfo info) {
        // A null info is ignored, so the previously selected payCode stays in effect.
        if (info != null) {
            payCode = info.pay_code;
        }
    }

    @Override
    protected void onToPayClick() {
        super.onToPayClick();
        // Payment starts only once a method has been picked; while payCode still equals the
        // UNKNOWN code, a prompt toast is shown instead.
        if (payCode == PayCode.UNKNOWN.getCode()) {
            ToastUtil.showShort(R.string.pay_list_select_tip);
        } else {
            startPayment(payCode, orderId);
        }
    }
}
