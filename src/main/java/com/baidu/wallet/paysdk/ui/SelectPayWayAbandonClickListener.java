/*
 * Abandon handler on the pay-way selection screen. It logs the click to the crash trail, sends an
 * abandonPay statistics event, dismisses dialog 18 and then reports a client cancel.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SelectPayWayAbandonClickListener implements View.OnClickListener {
    final SelectPayWayActivity activity;
    
    SelectPayWayAbandonClickListener(SelectPayWayActivity selectPayWayActivity) {
        this.activity = selectPayWayActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SelectPayWayAbandonClickListener.class);
        PayStatisticsUtil.onEvent(this.activity.mContext, "abandonPay", "");
        // Dismissal comes before the cancel callback, so the dialog is already closed when the
        // cancel is reported.
        GlobalUtils.safeDismissDialog(this.activity, 18);
        PayCallBackManager.callBackClientCancel();
    }
}
