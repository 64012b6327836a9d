/*
 * Handler that swaps the fingerprint prompt for password entry on the payment screen and brings up
 * the keyboard.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdPayUsePwdClickListener implements View.OnClickListener {
    final PwdPayActivity activity;
    
    PwdPayUsePwdClickListener(PwdPayActivity pwdPayActivity) {
        this.activity = pwdPayActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdPayUsePwdClickListener.class);
        // setVisibility(8) is View.GONE and 0 is View.VISIBLE, so the fingerprint view stops
        // taking layout space before the password view appears.
        this.activity.fingerprintView.setVisibility(8);
        this.activity.pwdView.setVisibility(0);
        // The keyboard is shown only after the password view is visible.
        this.activity.scrollView.showKeyBoard(this.activity.scrollView, this.activity.pwdInput, this.activity.pwdInput);
    }
}
