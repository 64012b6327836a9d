/*
 * Closes dialog 35 and sends the user to choose another pay way through PayController with code
 * 101, passing the activity along.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PaySelectWayClickListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PaySelectWayClickListener(PayBaseActivity payBaseActivity) {
        this.activity = payBaseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PaySelectWayClickListener.class);
        // PayClearSolutionClickListener makes the same gotoSelectPayWay call but dismisses dialog
        // 34 instead.
        GlobalUtils.safeDismissDialog(this.activity, 35);
        PayController.getInstance().gotoSelectPayWay(101, this.activity);
    }
}
