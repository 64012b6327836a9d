/*
 * Handler that moves a payment from the password screen to another pay method. It logs the click
 * to the crash trail, sends a statistics event, dismisses dialog 36 and opens pay-way selection.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PwdPayOtherPayTypeClickListener implements View.OnClickListener {
    final PwdPayActivity activity;
    
    PwdPayOtherPayTypeClickListener(PwdPayActivity pwdPayActivity) {
        this.activity = pwdPayActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PwdPayOtherPayTypeClickListener.class);
        // The event is selectOtherPayType, with an empty value and the source tag
        // from_youqian_cannot_pay.
        PayStatisticsUtil.onEvent(this.activity, "selectOtherPayType", "", "from_youqian_cannot_pay");
        GlobalUtils.safeDismissDialog(this.activity, 36);
        // Pay-way selection is opened with the value 101 and this activity.
        PayController.getInstance().gotoSelectPayWay(101, this.activity);
    }
}
