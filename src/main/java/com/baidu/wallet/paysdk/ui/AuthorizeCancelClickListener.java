/*
 * Handles a click by logging it to the crash trail, dismissing dialog 18 on the held authorize
 * activity, and then reporting a client cancel through the pay callback manager.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class AuthorizeCancelClickListener implements View.OnClickListener {
    final AuthorizeActivity activity;
    
    AuthorizeCancelClickListener(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, AuthorizeCancelClickListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 18);
        // Runs after the dismiss, so dialog 18 is already closed when the cancel callback runs.
        PayCallBackManager.callBackClientCancel();
    }
}
