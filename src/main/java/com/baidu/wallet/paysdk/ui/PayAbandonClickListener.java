/*
 * Handles the abandon-payment button: it logs an abandonPay statistics event, closes dialog 18 and
 * tells PayCallBackManager the client cancelled. PayDismissClickListener closes the same dialog 18
 * without reporting a cancel.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PayAbandonClickListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PayAbandonClickListener(PayBaseActivity payBaseActivity) {
        this.activity = payBaseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PayAbandonClickListener.class);
        PayStatisticsUtil.onEvent(this.activity, "abandonPay", "");
        GlobalUtils.safeDismissDialog(this.activity, 18);
        PayCallBackManager.callBackClientCancel();
    }
}
