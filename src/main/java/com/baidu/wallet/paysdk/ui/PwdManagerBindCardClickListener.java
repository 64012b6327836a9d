/*
 * Click handler on the password-manager screen that starts the bind-card flow. After logging the
 * click to the crash trail, it asks the pay singleton to bind a card.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.paysdk.api.BaiduPay;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdManagerBindCardClickListener implements View.OnClickListener {
    final PwdManagerActivity activity;
    
    PwdManagerBindCardClickListener(PwdManagerActivity pwdManagerActivity) {
        this.activity = pwdManagerActivity;
    }
    
    @Override
    public void onClick(View anonymousView) {
        CrashTrail.getInstance().onClickEventEnter(anonymousView, PwdManagerBindCardClickListener.class);
        // The flow is launched from the activity's hostActivity field rather than from the
        // password-manager activity itself, and the second argument is passed as null.
        BaiduPay.getInstance().doBindCard(this.activity.hostActivity, null);
    }
}
