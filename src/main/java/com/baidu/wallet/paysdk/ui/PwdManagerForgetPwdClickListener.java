/*
 * Click handler for the forgot-password action on the password-manager screen. After the
 * crash-trail entry, it hands the host activity and a callback to the password controller, which
 * drives the rest of the flow.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdManagerForgetPwdClickListener implements View.OnClickListener {
    final PwdManagerActivity activity;
    
    PwdManagerForgetPwdClickListener(PwdManagerActivity pwdManagerActivity) {
        this.activity = pwdManagerActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdManagerForgetPwdClickListener.class);
        // The callback is given this listener, whose activity field leads back to the
        // password-manager screen.
        PasswordController.getPassWordInstance().fogetPasswd(this.activity.hostActivity, new PwdManagerForgetPwdCallback(this));
    }
}
