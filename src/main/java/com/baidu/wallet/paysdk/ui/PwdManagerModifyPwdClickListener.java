/*
 * Click handler that logs the click to the crash trail and then calls the password-manager
 * activity's modifyPwd, leaving the modify-password behaviour entirely to that method.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdManagerModifyPwdClickListener implements View.OnClickListener {
    final PwdManagerActivity activity;
    
    PwdManagerModifyPwdClickListener(PwdManagerActivity pwdManagerActivity) {
        this.activity = pwdManagerActivity;
    }
    
    @Override
    public void onClick(View anonymousView) {
        CrashTrail.getInstance().onClickEventEnter(anonymousView, PwdManagerModifyPwdClickListener.class);
        this.activity.modifyPwd();
    }
}
