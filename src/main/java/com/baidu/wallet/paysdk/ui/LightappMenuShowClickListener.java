/*
 * Click handler that records the click with the crash-trail hook and then opens the activity's
 * mMenuDialog.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class LightappMenuShowClickListener implements View.OnClickListener {
    final LightappBrowseActivity activity;

    LightappMenuShowClickListener(LightappBrowseActivity lightappBrowseActivity) {
        this.activity = lightappBrowseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, LightappMenuShowClickListener.class);
        // The dialog is reused, not built here, so mMenuDialog must already exist whenever this
        // button can be clicked.
        this.activity.mMenuDialog.show();
    }
}
