/*
 * Click handler for the authorize screen that reports each click to the crash trail and then
 * closes one of that activity's dialogs.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class AuthorizeCloseDialogClickListener implements View.OnClickListener {
    final AuthorizeActivity activity;
    
    AuthorizeCloseDialogClickListener(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, AuthorizeCloseDialogClickListener.class);
        // Closes the dialog the activity registered under id 18. The shared helper is given the
        // activity and the id rather than a dialog reference.
        GlobalUtils.safeDismissDialog(this.activity, 18);
    }
}
