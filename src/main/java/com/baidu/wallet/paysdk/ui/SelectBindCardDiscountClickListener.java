/*
 * Click handler that opens the discount page from the card selection screen after the crash-trail
 * entry.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SelectBindCardDiscountClickListener implements View.OnClickListener {
    final SelectBindCardActivity activity;
    
    SelectBindCardDiscountClickListener(SelectBindCardActivity selectBindCardActivity) {
        this.activity = selectBindCardActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SelectBindCardDiscountClickListener.class);
        // The callback holds this listener and, through its activity field, the card selection
        // activity.
        PayController.getInstance().gotoDiscountPage(this.activity, new SelectBindCardDiscountCallback(this));
    }
}
