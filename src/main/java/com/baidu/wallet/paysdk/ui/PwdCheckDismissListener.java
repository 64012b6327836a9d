/*
 * Click handler that records the click with the crash-trail hook and closes dialog 17, the same
 * dialog PwdCheckDialClickListener closes before opening the dialer.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdCheckDismissListener implements View.OnClickListener {
    final PwdCheckActivity activity;

    PwdCheckDismissListener(PwdCheckActivity pwdCheckActivity) {
        this.activity = pwdCheckActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdCheckDismissListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 17);
    }
}
