/*
 * Click handler for a cancel button: it records the click with the crash-trail hook and then
 * closes the activity's dialog with id 12 through GlobalUtils.safeDismissDialog.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class FingerprintSwitchCancelListener implements View.OnClickListener {
    final FingerprintSwitchActivity activity;

    FingerprintSwitchCancelListener(FingerprintSwitchActivity fingerprintSwitchActivity) {
        this.activity = fingerprintSwitchActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FingerprintSwitchCancelListener.class);
        // FingerprintUnregisterClickListener dismisses the same id 12 on the same activity type,
        // so both buttons close one dialog.
        GlobalUtils.safeDismissDialog(this.activity, 12);
    }
}
