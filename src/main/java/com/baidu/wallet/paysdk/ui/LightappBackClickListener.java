/*
 * Back button handler for the light-app browser: it hides the soft keyboard and then runs the
 * activity's normal back handling.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class LightappBackClickListener implements View.OnClickListener {
    final LightappBrowseActivity activity;

    LightappBackClickListener(LightappBrowseActivity lightappBrowseActivity) {
        this.activity = lightappBrowseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, LightappBackClickListener.class);
        // The keyboard is hidden while the activity is still in front, before onBackPressed may
        // close it.
        GlobalUtils.hideKeyboard(this.activity.getActivity());
        this.activity.onBackPressed();
    }
}
