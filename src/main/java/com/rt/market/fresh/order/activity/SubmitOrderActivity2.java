/*
 * Creates orders, starts their payment and runs the pay-password prompts for order screens built
 * on top of it. submitOrder posts a CreateOrderBean. A success either starts online payment for
 * the new order or, for the cash-card pay code, goes straight to the success page. A failure is
 * routed by error code to a dialog, a toast or an overridable hook. startPayment builds a
 * PaymentController from PaymentFactory, then fetches payment data and passes it to that
 * controller. The result comes back through onNewIntent or onResume once setPendingResume has
 * armed the flag, and through onActivityResult for UnionPay. The pay-password dialogs call each
 * other, and onActivityResult reopens the right one when SetPayPwdActivity returns under its
 * request code.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.fresh.payment.constant.PayCode;
import com.rt.fresh.payment.core.PaymentController;
import com.rt.fresh.payment.core.PaymentFactory;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.bean.SettingBean;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.FMNetCreateOrder;
import com.rt.market.fresh.order.bean.SubmitExceptionInfo;
import com.rt.market.fresh.order.bean.SubmitOrderBean;
import com.rt.market.fresh.order.payment.PaymentResultHandler;
import com.rt.market.fresh.order.net.OrderRequest;
import com.rt.market.fresh.order.net.PaymentRequest;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashMap;
import java.util.Map;

import lib.core.callback2.ResponseCallback;
import lib.core.handler.UiHandler;
import lib.core.util.EmptyUtils;
import lib.core.util.PhoneUtil;
import lib.core.util.ToastUtil;

/**
 * Description 提交订单
 */
public abstract class SubmitOrderActivity2 extends AccountOutActivity {

    /**
     * Request codes for SetPayPwdActivity. After a reset, any result reopens the password input;
     * after a set, RESULT_OK reopens the input and any other result shows the set-password prompt
     * again.
     */
    private static final int REQUEST_RESET_PWD = 100;
    private static final int REQUEST_SET_PWD = 101;

    protected static final String ERR_COMMODITY_CHANGED = "commodity_changed";
    protected static final String ERR_EXPECTED_TIME_INVALID = "expected_time_invalid";
    protected static final String ERR_NORMAL_EXCEPTION = "normal_exception";
    protected static final String ERR_BLACK_LIST = "black_list";
    protected static final String ERR_ADDRESS_FAILED = "address_failed";
    protected static final String ERR_ORDER_LIMIT = "order_limit";


    /**
     * Replaced on each startPayment call and null before the first; onNewIntent, onResume and
     * onActivityResult each do nothing with it while it is null.
     */
    private PaymentController paymentHandler;

    /**
     * One-shot flag. Whichever of onNewIntent or onResume sees it first clears it before acting,
     * so one arming leads to at most one result check.
     */
    private boolean hasPendingResume;

    /**
     * Filled in parseIntent with the current location, store and address, and handed to subclasses
     * by getSubmitOrderBean.
     */
    private SubmitOrderBean submitOrderBean = new SubmitOrderBean();

    /**
     * Cleared when an order request starts and set back only on failure; a successful creation
     * leaves it false.
     */
    protected boolean canSubmit = true;

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        // Concatenating with "" turns the coordinates into strings for the bean.
        submitOrderBean.lat = "" + LocationHelper.getInstance().latitude;
        submitOrderBean.lng = "" + LocationHelper.getInstance().longitude;
        submitOrderBean.store_id = LocationHelper.getInstance().getShopInfo().shopId;
        submitOrderBean.addrId = LocationHelper.getInstance().getAddressInfo().addressID;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Android calls onNewIntent before onResume, so when a new intent arrives, the controller
        // reads it here and the delayed check in onResume is skipped.
        if (hasPendingResume && paymentHandler != null) {
            hasPendingResume = false;
            paymentHandler.handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (hasPendingResume && paymentHandler != null) {
            hasPendingResume = false;
            // The result check runs 300 ms later and reads paymentHandler at that time, not at
            // posting time.
            UiHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    paymentHandler.checkPayResult(true);
                }
            }, 300L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled only when the current controller is for UnionPay and data was returned. The
        // controller is cast to PayResultListener, "success" is matched without case, "fail" and
        // "cancel" exactly, and any other value is ignored.
        if (paymentHandler != null && PayCode.PAY_CODE_UNION == paymentHandler.getPayCode() && data != null) {
            PaymentController.PayResultListener resultHandler = (PaymentController.PayResultListener) paymentHandler;
            String result = data.getStringExtra("pay_result");
            if ("success".equalsIgnoreCase(result)) {
                resultHandler.onPaySuccess();
            } else if ("fail".equals(result)) {
                resultHandler.onPayFailed();
            } else if ("cancel".equals(result)) {
                resultHandler.onCancel();
            }
        }

        // Reopens the password input whatever resultCode the reset screen returned.
        if (requestCode == REQUEST_RESET_PWD) {
            showPasswordDialog(0, null);
        }

        if (requestCode == REQUEST_SET_PWD) {
            if (resultCode == RESULT_OK) {
                showPasswordDialog(0, null);
            } else {
                showSetPasswordDialog("");
            }
        }

    }

    // 提交订单
    protected void submitOrder(final CreateOrderBean createOrderBean) {
        // Cleared before the request so subclasses can see a submission in flight.
        canSubmit = false;
        OrderRequest.getInstance().createOrder(createOrderBean, new ResponseCallback<Object>() {

            @Override
            public void onSucceed(int reqid, Object result) {
                handleCreateSuccess(reqid, (FMNetCreateOrder) result);
            }

            @Override
            public void onFailed(int reqid, int errcode, String errmsg, Object result) {
                handleCreateFailure(reqid, errcode, errmsg, (FMNetCreateOrder) result);
            }

            @Override
            public void onRequestStart(int reqid) {
                super.onRequestStart(reqid);
                // Loading is shown at request start and dismissed at finish, for both success and
                // failure.
                LoadingManager.getInstance().show(SubmitOrderActivity2.this, 0, false);
            }

            @Override
            public void onResponseFinish(int reqid) {
                super.onResponseFinish(reqid);
                LoadingManager.getInstance().dismiss(SubmitOrderActivity2.this, true);
            }

            public void handleCreateSuccess(int reqid, FMNetCreateOrder response) {
                // A null reply does nothing here. With any other pay code, payment starts for the
                // new order id; with the cash-card code the payment counts as finished, the
                // success page opens and this screen closes. The creation track with the order id
                // is recorded in both cases.
                super.onSucceed(reqid, response);
                if (response != null) {
                    if (createOrderBean.pay_code != PayCode.PAY_CODE_CASHCARD.getCode()) {
                        startPayment(createOrderBean.pay_code, response.orderId);
                    } else {
                        AppCache.getInstance().onPaymentFinish();
                        PaymentSuccessActivity.launch(SubmitOrderActivity2.this, response.orderId);
                        finish();
                    }

                    Track track = new Track();
                    track.setPage_id("16");
                    track.setPage_col("100167");
                    track.setCol_pos_content(response.orderId);
                    track.setTrack_type("2");
                    TrackHelper.recordTrack(track);
                }
            }

            public void handleCreateFailure(int reqid, int errorCode, String errorMessage, FMNetCreateOrder response) {
                // Re-enables submission before routing. For example, 20005 reaches
                // showPasswordDialog with that code and gets the notice-only form, while 20004
                // gets the normal input form. 20102 calls the hook only when exception_info is
                // present, and 20105 or any unlisted code toasts a non-null message.
                super.onFailed(reqid, errorCode, errorMessage, response);
                canSubmit = true;
                switch (errorCode) {
                    case 20000:
                        onOrderCreateFailed(errorMessage);
                        break;
                    case 20005:
                    case 20004:
                        showPasswordDialog(errorCode, errorMessage);
                        break;
                    case 20002:
                    case 20001:
                        showBindPhoneAlert(errorMessage);
                        break;
                    case 20003:
                        showSetPasswordDialog(errorMessage);
                        break;
                    case 20006:
                    case 20007:
                    case 20103:
                    case 20107:
                        onLimitError(errorMessage);
                        break;
                    case 20102:
                        if (response != null && response.exception_info != null) {
                            onSubmitException(response.exception_info);
                        }
                        break;
                    case 20104:
                        onAddressError(errorMessage);
                        break;
                    case 20105:
                        if (errorMessage != null) {
                            ToastUtil.showShort(errorMessage);
                        }
                        break;
                    case 20108:
                        onBlackListError(errorMessage);
                        break;
                    case  20110:
                        showErrorAlert(errorMessage);
                        break;
                    case 20111:
                        onOrderLimitError(errorMessage);
                        break;
                    case 20112:
                        showKnownAlert(errorMessage);
                        break;

                    default:
                        if (errorMessage != null) {
                            ToastUtil.showShort(errorMessage);
                        }
                        break;
                }
            }

        });
    }

    // 开始支付
    protected void startPayment(int payCode, String orderId) {
        // The controller gets this activity and the order id through the params map, along with a
        // new PaymentResultHandler.
        Map<String, Object> params = new HashMap<>();
        params.put("activity", this);
        params.put("order_id", orderId);

        // Built before the request so the failure and null-data paths below can report to it.
        paymentHandler = PaymentFactory.createController(payCode, params, new PaymentResultHandler());
        PaymentRequest.getInstance().pay(payCode, orderId, new ResponseCallback<Object>() {

            @Override
            public void onSucceed(int reqid, Object result) {
                handlePaymentData(reqid, (PaymentDataInfo) result);
            }

            @Override
            public void onRequestStart(int reqid) {
                super.onRequestStart(reqid);
                LoadingManager.getInstance().show(SubmitOrderActivity2.this, 0);
            }

            @Override
            public void onResponseFinish(int reqid) {
                super.onResponseFinish(reqid);
                LoadingManager.getInstance().dismiss(SubmitOrderActivity2.this, true);
            }

            public void handlePaymentData(int reqid, PaymentDataInfo response) {
                super.onSucceed(reqid, response);
                // The payment data is stored under "payment_data_info" before startPay; a null
                // reply counts as a failed payment.
                if (response != null) {
                    paymentHandler.putParam("payment_data_info", response);
                    paymentHandler.startPay();
                } else {
                    paymentHandler.notifyPayFailed();
                }
            }

            @Override
            public void onFailed(int reqid, int errcode, String errmsg) {
                // A non-null message is toasted, then the controller is told the payment failed.
                super.onFailed(reqid, errcode, errmsg);
                if (errmsg != null) {
                    ToastUtil.showShort(errmsg);
                }
                paymentHandler.notifyPayFailed();
            }
        });
    }

    protected SubmitOrderBean getSubmitOrderBean() {
        // Returns the same bean instance, so subclass changes go straight into it.
        return submitOrderBean;
    }

    /**
     * Empty hook that receives the non-empty text typed into the password dialog.
     */
    protected void onPasswordInput(String content) {

    }

    protected void checkPayPassword() {
        // isSetPayPassword "1" opens password input; any other value, null included, shows the
        // set-password prompt; a null reply does nothing.
        requestSettings(new ResponseCallback<SettingBean>() {

            @Override
            public void onSucceed(int reqid, SettingBean result) {
                handleSettings(reqid, (SettingBean) result);
            }

            public void handleSettings(int reqid, SettingBean response) {
                super.onSucceed(reqid, response);
                if (response != null) {
                    if ("1".equals(response.isSetPayPassword)) {
                        showPasswordDialog(0, null);
                    } else {
                        showSetPasswordDialog("");
                    }
                }
            }
        });
    }

    protected void requestSettings(ResponseCallback<SettingBean> callback) {
        // Queries the setIndex endpoint with caching off, so each call reflects the current
        // password and phone state.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.setIndex);
        builder.setCache(false);
        builder.setResponseClass(SettingBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Empty defaults called from handleCreateFailure with the server message, for subclasses to
     * override.
     */
    protected void onOrderCreateFailed(String errorMessage) {}

    protected void onSubmitException(SubmitExceptionInfo exceptionInfo) {

    }

    protected void onLimitError(String errorMessage) {

    }

    protected void onBlackListError(String errorMessage) {

    }

    protected void onAddressError(String errorMessage) {

    }

    protected void onOrderLimitError(String errorMsg) {

    }

    protected void showBindPhoneAlert(String message) {
        // A null message shows nothing. The dialog cannot be cancelled, and confirming opens home
        // with address selection, then closes this screen.
        if (message != null) {
            new MaterialDialog.Builder(this).content(message)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            MainActivity.startHomeAndSelectAddress(SubmitOrderActivity2.this);
                            finish();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    protected void goSetPayPassword(final int requestCode) {
        requestSettings(new ResponseCallback<SettingBean>() {
            @Override
            public void onSucceed(int reqid, SettingBean result) {
                handleSettings(reqid, (SettingBean) result);
            }

            public void handleSettings(int reqid, SettingBean response) {
                super.onSucceed(reqid, response);
                if (response != null) {
                    // Maps the two settings to the type passed on. "0" with a phone gives 0, "0"
                    // without gives 1, "1" with a phone gives 2 and "1" without gives 3. Any other
                    // isSetPayPassword keeps 1 and an empty phone.
                    int typeValue = 1;// 未设置支付密码， 未验证手机
                    String phone = "";

                    if ("0".equals(response.isSetPayPassword)
                            && !EmptyUtils.isEmpty(response.bindPhone)) {
                        // 未设置支付密码， 已验证手机
                        typeValue = 0;
                        phone = response.bindPhone;
                    } else if ("0".equals(response.isSetPayPassword)
                            && EmptyUtils.isEmpty(response.bindPhone)) {
                        // 未设置支付密码， 未验证手机
                        typeValue = 1;
                        phone = response.bindPhone;
                    } else if ("1".equals(response.isSetPayPassword)
                            && !EmptyUtils.isEmpty(response.bindPhone)) {
                        // 已设置支付密码， 已验证手机
                        typeValue = 2;
                        phone = response.bindPhone;
                    } else if ("1".equals(response.isSetPayPassword)
                            && EmptyUtils.isEmpty(response.bindPhone)) {
                        // 已设置支付密码， 未验证手机
                        typeValue = 3;
                        phone = response.bindPhone;
                    }

                    // A reset request with no bound phone shows the contact-service dialog instead
                    // of launching the password screen.
                    if (requestCode == REQUEST_RESET_PWD && EmptyUtils.isEmpty(response.bindPhone)) {
                        showForgetPasswordDialog();
                    } else {
                        SetPayPwdActivity.startForResult(SubmitOrderActivity2.this, requestCode, typeValue, phone, SetPayPwdActivity.FROM_SUBMIT);
                    }
                }
            }
        });
    }

    // 设置该参数，当应用回到前台时会处理支付结果
    public void setPendingResume(boolean hasPendingResume) {
        // Only onNewIntent and onResume read and clear this flag, and they act on it only while a
        // payment controller exists.
        this.hasPendingResume = hasPendingResume;
    }

    // 弹出设置支付密码弹窗
    private void showSetPasswordDialog(String message) {

        // A null or empty message falls back to the default hint; checkPayPassword and
        // onActivityResult pass "" for exactly that.
        String actualHint = EmptyUtils.isEmpty(message) ? getString(R.string.submit_set_pay_password_hint) : message;
        // Cancel just closes. Confirming opens the settings flow with REQUEST_SET_PWD, whose
        // result comes back through onActivityResult.
        new MaterialDialog.Builder(this)
                .title(R.string.hint)
                .content(actualHint)
                .negativeText(R.string.cancel)
                .positiveText(R.string.submit_to_set)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        goSetPayPassword(REQUEST_SET_PWD);
                    }
                })
                .show();
    }


    // 弹出输入支付密码弹窗
    private void showPasswordDialog(final int errorCode, final String hint) {
        // Captured once so onShow can raise the keyboard and onDismiss can hide it.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        new MaterialDialog.Builder(this)
                .customView(R.layout.view_input_password, false)
                .showListener(new DialogInterface.OnShowListener() {

                    // Filled in onShow and shared with clickListener, which reads them when a
                    // button is tapped.
                    private EditText passwordInput;

                    private TextView hintView;

                    private MaterialDialog dialog;

                    @Override
                    public void onShow(DialogInterface dialog) {
                        this.dialog = (MaterialDialog) dialog;
                        View rootView = this.dialog.getCustomView();
                        // Without a custom view, no buttons are wired; passwordInput then stays
                        // null and the dismiss listener skips the keyboard.
                        if (rootView != null) {
                            passwordInput = (EditText) rootView.findViewById(R.id.et_input_pwd);
                            hintView = (TextView) rootView.findViewById(R.id.tv_hint);
                            LinearLayout inputPanel = (LinearLayout) rootView.findViewById(R.id.ll_input);

                            // Despite its name, cancelView holds the tv_confirm button; its label
                            // changes in the 20005 form.
                            TextView cancelView = (TextView) rootView.findViewById(R.id.tv_confirm);

                            // 点击确定。如果是验证密码错误次数到达上限，需要快速跳转到找回密码页面，否则输入密码
                            cancelView.setOnClickListener(clickListener);

                            // 点击取消，关闭弹窗
                            rootView.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);


                            // 20005 form: the input panel is hidden, the server message is shown
                            // in grey at 14, confirm reads as change password and the forget link
                            // is not wired.
                            if (errorCode == 20005) {
                                inputPanel.setVisibility(View.GONE);
                                hintView.setText(hint);
                                hintView.setTextColor(getResources().getColor(R.color.color_medium_grey));
                                hintView.setTextSize(14);

                                cancelView.setText(R.string.submit_change_pay_password);
                            } else {
                                // Input form: focus is forced and the keyboard shown, and a null
                                // hint keeps the layout's own text.
                                inputPanel.setVisibility(View.VISIBLE);

                                // 自动弹起键盘
                                passwordInput.setFocusable(true);
                                passwordInput.setFocusableInTouchMode(true);
                                passwordInput.requestFocus();
                                imm.showSoftInput(passwordInput, 0);

                                // 设置提示
                                if (hint != null) {
                                    hintView.setText(hint);
                                }

                                hintView.setTextColor(getResources().getColor(R.color.color_main));
                                hintView.setTextSize(12);

                                rootView.findViewById(R.id.tv_forget_pwd).setOnClickListener(clickListener);
                            }
                        }

                        // 关闭弹窗，键盘自动隐藏
                        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clears focus and hides the keyboard when the dialog closes, by
                                // any button or by cancelling.
                                if (passwordInput != null) {
                                    passwordInput.clearFocus();
                                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                                }
                            }
                        });
                    }


                    // Field initializers run when the listener is built, so this is ready before
                    // onShow assigns it to the buttons.
                    private View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, SubmitOrderActivity2.class);
                            int viewId = v.getId();
                            if (viewId == R.id.tv_forget_pwd) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                goSetPayPassword(REQUEST_RESET_PWD);
                            } else if (viewId == R.id.tv_cancel) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else if (viewId == R.id.tv_confirm) {
                                // In the 20005 form, confirm goes to the reset flow. Otherwise
                                // empty input shows a hint and keeps the dialog open, and
                                // non-empty input closes the dialog, then goes to onPasswordInput.
                                if (errorCode == 20005) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    goSetPayPassword(REQUEST_RESET_PWD);
                                } else {
                                    if (passwordInput != null) {
                                        String content = passwordInput.getText().toString();
                                        if (content.length() == 0) {
                                            hintView.setText(R.string.submit_forget_input_hint);
                                        } else {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            onPasswordInput(passwordInput.getText().toString());
                                        }
                                    }
                                }
                            }
                        }
                    };
                })
                .show();

    }

    // 忘记密码对话框
    private void showForgetPasswordDialog() {

        // The negative button, labelled confirm, only closes; the positive one dials the customer
        // service number from resources.
        new MaterialDialog.Builder(this)
                .title(R.string.hint)
                .content(R.string.forget_pwd_please_bind_phone)
                .negativeText(R.string.confirm)
                .positiveText(R.string.link_customer)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        PhoneUtil.getInstance().call(SubmitOrderActivity2.this, getString(R.string.customer_telephone));
                    }
                })
                .show();
    }

    private void showErrorAlert(String message) {
        // A null message shows nothing; this alert and showKnownAlert differ only in the button
        // label.
        if (message != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.hint)
                    .content(message)
                    .positiveText(R.string.confirm)
                    .show();
        }
    }

    private void showKnownAlert(String message) {
        if (message != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.hint)
                    .content(message)
                    .positiveText(R.string.i_known)
                    .show();
        }
    }
}
