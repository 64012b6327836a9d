/*
 * Click handler that records the click with the crash-trail hook and closes dialog 18 on the pay
 * activity with no cancel callback, unlike PayAbandonClickListener, which closes the same dialog.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PayDismissClickListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PayDismissClickListener(PayBaseActivity payBaseActivity) {
        this.activity = payBaseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PayDismissClickListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 18);
    }
}
