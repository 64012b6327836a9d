/*
 * Click handler on the pay-way selection screen that records the click in the crash trail and
 * dismisses dialog 18 without cancelling the payment.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SelectPayWayCloseDialogClickListener implements View.OnClickListener {
    final SelectPayWayActivity activity;
    
    SelectPayWayCloseDialogClickListener(SelectPayWayActivity selectPayWayActivity) {
        this.activity = selectPayWayActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SelectPayWayCloseDialogClickListener.class);
        // The abandon handler dismisses the same id and also reports a cancel.
        GlobalUtils.safeDismissDialog(this.activity, 18);
    }
}
