/*
 * 替身：百度钱包 SDK 的支付页基类 PayBaseActivity（SDK 的页面，不随应用带来）。对话框 18 问是否放弃付款，
 * 34 是卡信息有误，35 是支付出错；startCountDown 开始倒计时，其间查支付结果。钱包服务器无法获得，
 * 查询总回答未付（BaseBean 失败），出错信息放进 mErrorContent 并开对话框 35。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

public class PayBaseActivity extends BaseActivity implements IBeanResponseCallback {
    public static final int BEAN_ID_QUERY_PAY = 11;
    public static final int BEAN_ID_PAY = 12;
    public long mRemainMillis;
    public boolean mQuerying;
    public BaseBean mQueryBean;
    public String mErrorContent = "";
    private PayCountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryBean = PayBeanFactory.getInstance().getBean(this, BEAN_ID_QUERY_PAY, "PayBaseActivity");
        if (BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request") == null) {
            BeanRequestCache.getInstance().addBeanRequestToCache("key_pay_request", new PayRequest());
        }
    }

    public void startCountDown(long millisInFuture) {
        mTimer = new PayCountDownTimer(this, millisInFuture, 1000);
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /** 出错信息看过后关掉本页。 */
    public void handleErrorContent() {
        finish();
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object result, String strMsg) {
        if (beanId == BEAN_ID_QUERY_PAY) {
            mQuerying = false;
        }
    }

    @Override
    public void onBeanExecFailure(int beanId, int errCode, String errMsg) {
        if (beanId == BEAN_ID_QUERY_PAY) {
            mQuerying = false;
            return;
        }
        mErrorContent = errMsg;
        GlobalUtils.safeShowDialog(this, 35, errMsg);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 18:
                return prompt("确定放弃付款吗？", "放弃", new PayAbandonClickListener(this),
                        "继续付款", new PayDismissClickListener(this));
            case 34:
                return prompt("银行卡信息有误", "更新卡信息", new PayUpdateCardClickListener(this),
                        "换个方式付款", new PayClearSolutionClickListener(this));
            case 35:
                return prompt(mErrorContent, "知道了", new PayErrorContentClickListener(this),
                        "换个方式付款", new PaySelectWayClickListener(this));
            default:
                return super.onCreateDialog(id);
        }
    }
}
