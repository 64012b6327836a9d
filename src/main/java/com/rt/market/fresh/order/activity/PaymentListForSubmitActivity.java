/*
 * Shows the payment list only, so a method can be picked before an order is submitted.
 * launchForResult starts it for a result with the bottom bar hidden, and parseIntent sets channel
 * to "1" after the parent has read the extras.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvilio.agent.android.instrumentation.Instrumented;

/**
 * 仅仅显示支付列表，不涉及到下单过程
 */
@Instrumented
public class PaymentListForSubmitActivity extends PayListActivity {

    public static void launchForResult(Activity activity, String storeId, String addrId,
                                       String realPay, int selectPayCode, int requestCode) {
        Intent intent = new Intent(activity, PaymentListForSubmitActivity.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("addr_id", addrId);
        intent.putExtra("real_pay", realPay);
        intent.putExtra("selected_pay_code", selectPayCode);
        intent.putExtra("hide_bottom", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        channel = "1";
    }
}
