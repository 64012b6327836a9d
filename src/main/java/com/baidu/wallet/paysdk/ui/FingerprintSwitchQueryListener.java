/*
 * Click handler that closes dialog 50 and then starts a user-info query whose response goes back
 * to the switch activity. The bean comes from PayBeanFactory under type 6 and
 * FingerprintSwitchActivity.QUERY_BEAN_KEY, and a waiting dialog is shown while the request runs.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class FingerprintSwitchQueryListener implements View.OnClickListener {
    final FingerprintSwitchActivity activity;

    FingerprintSwitchQueryListener(FingerprintSwitchActivity fingerprintSwitchActivity) {
        this.activity = fingerprintSwitchActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FingerprintSwitchQueryListener.class);
        GlobalUtils.safeDismissDialog(this.activity, 50);
        UserInfoBean bean = (UserInfoBean) PayBeanFactory.getInstance().getBean(this.activity.getActivity(), 6, FingerprintSwitchActivity.QUERY_BEAN_KEY);
        bean.setResponseCallback(this.activity);
        bean.execBean();
        // The waiting dialog uses id -1 and an empty message and is opened only after execBean has
        // been called.
        GlobalUtils.safeShowDialog(this.activity, -1, "");
    }
}
