/*
 * Moves the password-pay flow to pay-way selection: it records the click, dismisses dialog 37,
 * calls clearMktSolution on the cached pay request, and then asks the pay controller to open
 * pay-way selection.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdPaySelectPayWayClickListener implements View.OnClickListener {
    final PwdPayActivity activity;
    
    PwdPaySelectPayWayClickListener(PwdPayActivity pwdPayActivity) {
        this.activity = pwdPayActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdPaySelectPayWayClickListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 37);
        ((PayRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request")).clearMktSolution();
        // Request code 101 goes to gotoSelectPayWay unchanged, together with the activity.
        PayController.getInstance().gotoSelectPayWay(101, this.activity);
    }
}
