/*
 * Click handler for the security center. It records the click in the crash trail and then
 * dismisses the activity's dialog with id 49.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SecurityCenterSecondCancelClickListener implements View.OnClickListener {
    final SecurityCenterActivity activity;
    
    SecurityCenterSecondCancelClickListener(SecurityCenterActivity securityCenterActivity) {
        this.activity = securityCenterActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SecurityCenterSecondCancelClickListener.class);
        // Only the dialog is closed; the activity is not finished here.
        GlobalUtils.safeDismissDialog(this.activity, 49);
    }
}
