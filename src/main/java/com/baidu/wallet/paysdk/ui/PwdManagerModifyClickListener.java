/*
 * Handles the modify-password row: it logs a modifyPwdLayoutClick event tagged modifyPwd and
 * starts password editing through PasswordController. The result goes to a PasswordEditCallback
 * wrapping this listener, which gives it a path to the activity and its mActivity context.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdManagerModifyClickListener implements View.OnClickListener {
    final PwdManagerActivity activity;

    PwdManagerModifyClickListener(PwdManagerActivity pwdManagerActivity) {
        this.activity = pwdManagerActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdManagerModifyClickListener.class);
        PayStatisticsUtil.onEvent(this.activity.mActivity, "modifyPwdLayoutClick", "", "modifyPwd");
        PasswordController.getPassWordInstance().editPwd(this.activity.mActivity, new PasswordEditCallback(this));
    }
}
