/*
 * Handles the confirm click for turning off fingerprint use: it logs a statistics event, closes
 * dialog 12, hides the face layout and its divider, and asks FidoAndroid to unregister. The result
 * comes back through a FingerprintUnregisterCallback built around this listener, which gives that
 * callback a path to the activity.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.fido.fingerprint.FidoAndroid;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class FingerprintUnregisterClickListener implements View.OnClickListener {
    final FingerprintSwitchActivity activity;

    FingerprintUnregisterClickListener(FingerprintSwitchActivity fingerprintSwitchActivity) {
        this.activity = fingerprintSwitchActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FingerprintUnregisterClickListener.class);
        PayStatisticsUtil.onEvent(this.activity.getActivity(), FidoAndroid.STAT_FP_UNREGISTER, "");
        GlobalUtils.safeDismissDialog(this.activity, 12);
        // 8 is View.GONE, so the face layout and the divider below it stop taking space before
        // unregistering begins.
        this.activity.mFaceLayout.setVisibility(8);
        this.activity.findViewById(ResUtils.id(this.activity.mContext, "face_layout_divier")).setVisibility(8);
        FidoAndroid.getInstance().unregister(this.activity, new FingerprintUnregisterCallback(this));
    }
}
