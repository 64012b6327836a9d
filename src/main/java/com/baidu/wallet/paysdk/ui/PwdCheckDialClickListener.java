/*
 * Closes dialog 17 and opens the phone dialer with the help number read from the
 * wallet_base_help_phone_no string resource.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdCheckDialClickListener implements View.OnClickListener {
    final PwdCheckActivity activity;

    PwdCheckDialClickListener(PwdCheckActivity pwdCheckActivity) {
        this.activity = pwdCheckActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdCheckDialClickListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 17);
        // ACTION_DIAL only fills in the dialer and leaves the call to the user, and the tel:
        // prefix turns the resource text into a phone URI.
        this.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + ResUtils.getString(this.activity.getActivity(), "wallet_base_help_phone_no"))));
    }
}
