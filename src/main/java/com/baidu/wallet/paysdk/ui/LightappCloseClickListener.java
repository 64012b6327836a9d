/*
 * Close button handler for the light-app browser: it reports a Light_App_Close statistics event,
 * hides the keyboard and finishes the activity directly instead of going through back handling.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class LightappCloseClickListener implements View.OnClickListener {
    final LightappBrowseActivity activity;

    LightappCloseClickListener(LightappBrowseActivity lightappBrowseActivity) {
        this.activity = lightappBrowseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, LightappCloseClickListener.class);
        // Menu item 34 sends the same Light_App_Close event before finishing, so both ways out are
        // counted alike.
        PayStatisticsUtil.onEvent(this.activity.getActivity(), "Light_App_Close", "", "");
        GlobalUtils.hideKeyboard(this.activity.getActivity());
        this.activity.finish();
    }
}
