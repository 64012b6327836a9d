/*
 * Calls clearMktSolution on the PayRequest cached under key_pay_request, closes dialog 34 and
 * reopens pay-way selection with code 101, the same navigation call PaySelectWayClickListener
 * makes.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PayClearSolutionClickListener implements View.OnClickListener {
    final PayBaseActivity activity;

    PayClearSolutionClickListener(PayBaseActivity payBaseActivity) {
        this.activity = payBaseActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PayClearSolutionClickListener.class);
        ((PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request")).clearMktSolution();
        GlobalUtils.safeDismissDialog(this.activity, 34);
        PayController.getInstance().gotoSelectPayWay(101, this.activity);
    }
}
