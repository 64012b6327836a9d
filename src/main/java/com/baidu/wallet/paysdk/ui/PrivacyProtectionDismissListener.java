/*
 * Click handler for a dismiss button on the privacy protection screen: it records the click and
 * closes dialog 25, which PrivacyProtectionPasswordClickListener also closes before starting
 * password setup.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PrivacyProtectionDismissListener implements View.OnClickListener {
    final PrivacyProtectionActivity activity;

    PrivacyProtectionDismissListener(PrivacyProtectionActivity privacyProtectionActivity) {
        this.activity = privacyProtectionActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PrivacyProtectionDismissListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 25);
    }
}
