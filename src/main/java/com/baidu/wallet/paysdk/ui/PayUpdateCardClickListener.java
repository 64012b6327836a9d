/*
 * Closes dialog 34 and asks PayController to update the card information for the payment, passing
 * the activity's mErrorContent along.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PayUpdateCardClickListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PayUpdateCardClickListener(PayBaseActivity payBaseActivity) {
        this.activity = payBaseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PayUpdateCardClickListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 34);
        // mErrorContent is read at click time, so whatever the activity last stored there is what
        // gets sent.
        PayController.getInstance().updateCardInfoPay(this.activity, this.activity.mErrorContent);
    }
}
