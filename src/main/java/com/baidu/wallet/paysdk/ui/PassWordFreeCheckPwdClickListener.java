/*
 * Starts a password check when the save action is clicked, tagged from_passfree_save; the result
 * goes to a PasswordCheckCallback that wraps this listener and so can reach the activity.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PassWordFreeCheckPwdClickListener implements View.OnClickListener {
    final PassWordFreeActivity activity;

    PassWordFreeCheckPwdClickListener(PassWordFreeActivity passWordFreeActivity) {
        this.activity = passWordFreeActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PassWordFreeCheckPwdClickListener.class);
        // No state changes here; any follow-up is left to the callback.
        PasswordController.getPassWordInstance().checkPwd(this.activity.mContext, "from_passfree_save", new PasswordCheckCallback(this));
    }
}
