/*
 * Payment screen reached from order creation; it submits the order itself rather than paying an
 * existing one. launch carries the CreateOrderBean in the intent, and parseIntent restores it into
 * orderBean. returnPaymentResult copies each chosen pay code into both payCode and the bean, and
 * onToPayClick goes through requestPayList to either a password check or submitOrder. Each
 * submit-failure callback returns RESULT_OK with a "dialog" key naming the failure, so the caller
 * can show the matching dialog after this screen finishes.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.PaymentInfo;
import com.rt.market.fresh.order.bean.SubmitExceptionInfo;

import lib.core.util.ToastUtil;

/**
 * 从订单生成界面进入的支付界面
 */
@Instrumented
public class PaymentListForSubmitPayActivity extends PayListActivity {

    /**
     * Order data received from the launcher; before submitting, the pay code and, when needed, the
     * pay password are written into it.
     */
    private CreateOrderBean orderBean;

    public static void launch(Activity activity, String realPay, CreateOrderBean data, int requestCode) {
        // Nothing is launched when data is null; selected_pay_code starts at 0 and the bottom bar
        // is shown.
        if (data != null) {
            Intent intent = new Intent(activity, PaymentListForSubmitPayActivity.class);
            intent.putExtra("store_id", data.store_id);
            intent.putExtra("addr_id", data.addrId);
            intent.putExtra("real_pay", realPay);
            intent.putExtra("create_order_data", data);
            intent.putExtra("selected_pay_code", 0);
            intent.putExtra("hide_bottom", false);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        channel = "1";
        orderBean = (CreateOrderBean) intent.getSerializableExtra("create_order_data");
    }

    @Override
    protected void returnPaymentResult(PaymentInfo info) {
        if (info != null) {
            payCode = info.pay_code;
            orderBean.pay_code = payCode;
        }
    }

    private void requestPayList() {
        // The tap does nothing unless the inherited canSubmit flag is set and a bean is present.
        if (canSubmit && (orderBean != null)) {
            double hasAccount;
            // Null or unparseable amount strings count as 0, so a missing value never blocks
            // submission; for example "12.50" gives 12.5, which triggers the password check below.
            try {
                hasAccount = Double.parseDouble(orderBean.account_balance_used);
            } catch (Exception e) {
                hasAccount = 0;
            }
            double hasCard;
            try {
                hasCard = Double.parseDouble(orderBean.shopping_card_used);
            } catch (Exception e) {
                hasCard = 0;
            }

            // Any positive use of account balance or shopping card requires the pay password
            // first; onPasswordInput then resumes the submission.
            if ((hasAccount > 0) || (hasCard > 0)) {
                checkPayPassword();
            } else {
                submitOrder(orderBean);
            }
        }
    }

    @Override
    protected void onPasswordInput(String password) {
        super.onPasswordInput(password);
        // The entered password is stored in the bean before submitting, so the request carries it.
        orderBean.pay_pwd = password;
        submitOrder(orderBean);
    }

    @Override
    protected void onToPayClick() {
        super.onToPayClick();
        if (payCode == PayCode.UNKNOWN.getCode()) {
            ToastUtil.showShort(R.string.pay_list_select_tip);
        } else {
            requestPayList();
        }
    }

    @Override
    protected void onSubmitException(SubmitExceptionInfo exception) {
        super.onSubmitException(exception);
        // The failure callbacks below differ only in their dialog key and extras; this one and
        // onAddressError also return payCode, so the caller can keep the chosen method.
        Intent intent = new Intent();
        intent.putExtra("dialog", "commodity_changed");
        intent.putExtra("exception", exception);
        intent.putExtra("payCode", payCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onOrderCreateFailed(String content) {
        super.onOrderCreateFailed(content);
        Intent intent = new Intent();
        intent.putExtra("dialog", "expected_time_invalid");
        intent.putExtra("content", content);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onLimitError(String content) {
        super.onLimitError(content);
        Intent intent = new Intent();
        intent.putExtra("dialog", "normal_exception");
        intent.putExtra("content", content);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onBlackListError(String content) {
        super.onBlackListError(content);
        Intent intent = new Intent();
        intent.putExtra("dialog", "black_list");
        intent.putExtra("content", content);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onAddressError(String content) {
        super.onAddressError(content);
        Intent intent = new Intent();
        intent.putExtra("dialog", "address_failed");
        intent.putExtra("content", content);
        intent.putExtra("payCode", payCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onOrderLimitError(String content) {
        super.onOrderLimitError(content);
        Intent intent = new Intent();
        intent.putExtra("dialog", "order_limit");
        intent.putExtra("content", content);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
