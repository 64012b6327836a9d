/*
 * Forgot-password handler on the password payment screen. After the crash-trail entry it dismisses
 * dialog 17, clears the typed password and then calls forgetPwd, in that order.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdPayForgetPwdClickListener implements View.OnClickListener {
    final PwdPayActivity activity;
    
    PwdPayForgetPwdClickListener(PwdPayActivity pwdPayActivity) {
        this.activity = pwdPayActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdPayForgetPwdClickListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 17);
        // Clearing first means a partly typed password is not left in the field once forgetPwd
        // runs.
        this.activity.clearPwdInput();
        this.activity.forgetPwd();
    }
}
