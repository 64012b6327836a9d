/*
 * Closes dialog 25 and starts password setup through PasswordController, passing the activity both
 * as the host screen and as the receiver of the result.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PrivacyProtectionPasswordClickListener implements View.OnClickListener {
    final PrivacyProtectionActivity activity;

    PrivacyProtectionPasswordClickListener(PrivacyProtectionActivity privacyProtectionActivity) {
        this.activity = privacyProtectionActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PrivacyProtectionPasswordClickListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 25);
        // The activity appears twice: first as the screen that hosts setup, then as the callback
        // argument.
        PasswordController.getPassWordInstance().setPasswdByUser(this.activity, this.activity);
    }
}
