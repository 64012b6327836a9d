/*
 * Back button handler for the password-free settings screen: it hides the soft keyboard and then
 * runs the activity's own onBackPressed, the same steps the light-app back button takes.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PassWordFreeBackClickListener implements View.OnClickListener {
    final PassWordFreeActivity activity;

    PassWordFreeBackClickListener(PassWordFreeActivity passWordFreeActivity) {
        this.activity = passWordFreeActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PassWordFreeBackClickListener.class);
        GlobalUtils.hideKeyboard(this.activity.getActivity());
        this.activity.onBackPressed();
    }
}
