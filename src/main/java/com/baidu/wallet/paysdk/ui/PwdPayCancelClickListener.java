/*
 * Cancel handler for the password payment screen. It records the click in the crash trail and then
 * reports a client cancel through the static PayCallBackManager call, without touching the
 * activity it holds.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.paysdk.PayCallBackManager;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdPayCancelClickListener implements View.OnClickListener {
    final PwdPayActivity activity;
    
    PwdPayCancelClickListener(PwdPayActivity pwdPayActivity) {
        this.activity = pwdPayActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdPayCancelClickListener.class);
        PayCallBackManager.callBackClientCancel();
    }
}
