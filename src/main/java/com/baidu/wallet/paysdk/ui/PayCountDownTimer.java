/*
 * Polls the payment query while a countdown runs: each tick and the final finish store the
 * remaining time on the activity and start its mQueryBean, unless mQuerying shows a query is
 * already out. The flag and remaining time are shared with the activity, which also receives the
 * responses. This class only ever sets mQuerying to true, so another query starts only after
 * something else clears it.
 */
package com.baidu.wallet.paysdk.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.LogUtil;

class PayCountDownTimer extends CountDownTimer {
    final PayBaseActivity activity;

    PayCountDownTimer(PayBaseActivity payBaseActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = payBaseActivity;
    }

    @Override
    public void onFinish() {
        // At finish the remaining time becomes 0, and one last query is sent unless one is already
        // pending.
        this.activity.mRemainMillis = 0;
        if (this.activity.mQuerying) {
            LogUtil.logd("######. onFinish. query return = " + System.currentTimeMillis());
            return;
        }
        this.activity.mQuerying = true;
        this.activity.mQueryBean.setResponseCallback(this.activity);
        this.activity.mQueryBean.execBean();
        LogUtil.logd("######. onTick. query = " + System.currentTimeMillis());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, on a 10000 ms timer with a 2000 ms interval, a tick after 2000 ms stores
        // about 8000 here.
        this.activity.mRemainMillis = millisUntilFinished;
        // Only start a new query when the previous one has not been answered yet
        if (this.activity.mQuerying) {
            LogUtil.logd("######. onTick. query return = " + System.currentTimeMillis());
            return;
        }
        LogUtil.logd("######. onTick. query = " + System.currentTimeMillis() + " , remain millis = " + millisUntilFinished);
        this.activity.mQuerying = true;
        this.activity.mQueryBean.setResponseCallback(this.activity);
        this.activity.mQueryBean.execBean();
    }
}
