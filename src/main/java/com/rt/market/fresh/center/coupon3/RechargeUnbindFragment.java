/*
 * Drives a form holding a card code, a phone number and an SMS code, and keeps the submit button
 * enabled only while all three trimmed fields are non-empty. Tapping the send label requests an
 * SMS code for the phone number; on success a 60-second countdown replaces the label text, and
 * codeSent blocks repeat requests until the countdown ends or a request fails. Submitting calls
 * validateCard, whose callback parses a raw string reply into an FMResponse and branches on its
 * errorCode. A separate recharge path shows its result and clears the form. Both callbacks show
 * the loading view when a request starts and dismiss it when it finishes.
 */
package com.rt.market.fresh.center.coupon3;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.center.bean.RechargeResponse;
import com.rt.market.fresh.center.request.RechargeManager;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.text.PriceFormatter;

import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

@Instrumented
public class RechargeUnbindFragment extends CenterBaseFragment implements View.OnClickListener {

    private static final String TAG = RechargeUnbindFragment.class.getName();
    private Button submitButton;
    private EditText codeInput;
    private EditText phoneInput;
    private EditText phoneCodeInput;
    private TextView sendCodeView;
    /**
     * Shared scheduler that creates the countdown task; it is also needed in onDestroy to remove
     * that task.
     */
    private TaskScheduler timerFactory;
    /**
     * Stays null until the first successful SMS request, so it must be null-checked before use.
     */
    private TimedTask countDownTimer;
    /**
     * Set true on each countdown tick that shows a remaining second, and set false by
     * resetSendCode after the countdown, a failed request or a recharge.
     */
    private boolean codeSent = false; // 是否已经发送了验证码

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharger_unbind;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        submitButton = (Button) view.findViewById(R.id.btn_ok);
        codeInput = (EditText) view.findViewById(R.id.et_code);
        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        phoneCodeInput = (EditText) view.findViewById(R.id.et_phone_code);
        sendCodeView = (TextView) view.findViewById(R.id.tv_send_code);

        submitButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        // One shared watcher is attached to all three inputs, so an edit in any field reaches the
        // same listener.
        codeInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        phoneCodeInput.addTextChangedListener(textWatcher);

        // Sets the button state before the user has typed anything, so it does not keep whatever
        // enabled state the layout gave it.
        updateSubmitState();
        timerFactory = TaskScheduler.getInstance();
        priceFormatter = new PriceFormatter(getActivity());
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void updateSubmitState() {
        // The fields are checked in order and each empty one disables the button; for example, a
        // phone field holding only spaces trims to empty and keeps it disabled. The button is
        // enabled only in the final branch.
        if (EmptyUtils.isEmpty(codeInput.getText().toString().trim())) {
            submitButton.setEnabled(false);
        } else if (EmptyUtils.isEmpty(phoneInput.getText().toString().trim())) {
            // 手机号
            submitButton.setEnabled(false);
        } else if (EmptyUtils.isEmpty(phoneCodeInput.getText().toString().trim())) {
            // 手机验证码
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 拉取短信验证码服务
     */
    private void requestSmsCode(String phoneNum) {
        // On success the countdown starts. On failure the send label is restored so another
        // request can be made.
        CaptchaApi.getInstance().requestSmsCaptcha(phoneNum, 10,
                new ResponseCallback<SmsCaptchaBean>() {

                    @Override
                    public void onSucceed(int tag, SmsCaptchaBean succeed) {
                        super.onSucceed(tag, succeed);
                        startCountdown();
                    }

                    @Override
                    public void onFailed(int tag, int errorCode, String errorMsg) {
                        super.onFailed(tag, errorCode, errorMsg);
                        resetSendCode();
                    }
                });
    }

    /**
     * 启动倒计时服务
     */
    private void startCountdown() {
        // Each task is keyed by TAG plus "time" and runs for 60000 ms, which gives the 60-second
        // countdown.
        countDownTimer = timerFactory.addTask(TAG + "time", 60000L);
        countDownTimer.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division decides when the countdown ends: 59500 ms remaining shows 59
                // followed by the string resource, while 999 ms gives 0 and resets the label
                // instead.
                if (millisUntilFinished / 1000 == 0) {
                    resetSendCode();
                } else {
                    codeSent = true;
                    String count = String.format("%d%s", millisUntilFinished / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    sendCodeView.setText(count);
                    sendCodeView.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful SMS request, and removing it stops later ticks
        // from touching the views of a destroyed fragment.
        if (countDownTimer != null) {
            timerFactory.removeTask(countDownTimer);
        }
    }

    /**
     * 恢复发送验证码
     */
    private void resetSendCode() {
        codeSent = false;
        sendCodeView.setText(R.string.login_btn_get_captcha);
        sendCodeView.setTextColor(getResources().getColor(R.color.color_main));
    }


    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, RechargeUnbindFragment.class);
        int id = view.getId();
        // The submit button runs the card-validation path, not submitRecharge.
        if (id == R.id.btn_ok) {
            submitBind();
        } else if (id == R.id.tv_send_code) {
            // 如果沒有输入手机号。就提示
            if (EmptyUtils.isEmpty(phoneInput.getText().toString().trim())) {
                ToastUtil.showLong(getResources().getString(R.string.login_please_input_right_tel));
                phoneInput.requestFocus();
            } else if (codeSent) {
                // 获取过验证码，提示用户
                ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
            } else {
                // The trimmed phone number is sent here, the same value that the emptiness check
                // above tested.
                requestSmsCode(phoneInput.getText().toString().trim());
            }
        }
    }

    /**
     * 提交绑定操作
     */
    @Override
    public void submitBind() {
        // The arguments are the trimmed card code, SMS code, the constant 2, the phone number and
        // the constant 4. The reply is handled by bindCallback.
        RechargeManager.getInstance().validateCard(codeInput.getText().toString().trim(),
                phoneCodeInput.getText().toString().trim(),
                2, phoneInput.getText().toString().trim(),
                4,
                this.bindCallback);
    }

    /**
     * 提交充值操作
     */
    @Override
    public void submitRecharge() {
        // Takes the same arguments as submitBind in the same order, but the result goes to
        // rechargeCallback.
        RechargeManager.getInstance().cardRecharge(codeInput.getText().toString().trim(),
                phoneCodeInput.getText().toString().trim(),
                2, phoneInput.getText().toString().trim(),
                4,
                this.rechargeCallback);
    }

    ResponseCallback<RechargeResponse> rechargeCallback = new ResponseCallback<RechargeResponse>() {
        @Override
        public void onSucceed(int tag, RechargeResponse succeed) {
            super.onSucceed(tag, succeed);
            // After the result is shown, the send label is restored and all three inputs are
            // cleared so that the next entry starts from an empty form.
            showRechargeResult(succeed);
            //刷新发送按钮
            resetSendCode();
            //刷新输入框
            codeInput.setText(null);
            phoneCodeInput.setText(null);
            phoneInput.setText(null);

        }

        @Override
        public void onRequestStart(int tag) {
            super.onRequestStart(tag);
            // Paired with the dismiss in onResponseFinish, so the loading view is shown for each
            // request and then removed.
            LoadingManager.getInstance().show(RechargeUnbindFragment.this, 0);
        }

        @Override
        public void onFailed(int tag, int errorCode, String errorMsg) {
            super.onFailed(tag, errorCode, errorMsg);
            // On a transport or server failure the library's message is shown directly, and the
            // form is left as it was.
            ToastUtil.showLong(errorMsg);
        }

        @Override
        public void onResponseFinish(int tag) {
            super.onResponseFinish(tag);
            LoadingManager.getInstance().dismiss(RechargeUnbindFragment.this, false);

        }
    };
    /**
     * Raw type: the success payload comes in as an Object and is treated as a JSON string that is
     * parsed here, unlike rechargeCallback, which receives a typed RechargeResponse.
     */
    ResponseCallback bindCallback = new ResponseCallback() {
        @Override
        public void onRequestStart(int tag) {
            LoadingManager.getInstance().show(RechargeUnbindFragment.this, 0);
            super.onRequestStart(tag);
        }

        @Override
        public void onSucceed(int tag, Object succeed) {
            super.onSucceed(tag, succeed);
            FMResponse fmResponse = ConvertUtil.getInstance().parseObject((String) succeed, FMResponse.class);
            // errorCode 0 passes errorDesc to showResult. Code 2002 toasts the message, clears
            // only the SMS code field and focuses it, so the card code and phone number are kept
            // for a retry. Any other code only toasts the message.
            if (fmResponse.errorCode == 0) {
                showResult(fmResponse.errorDesc);
            } else {
                if (fmResponse.errorCode == 2002) {
                    ToastUtil.showLong(fmResponse.errorDesc);
                    phoneCodeInput.setText("");
                    phoneCodeInput.requestFocus();
                } else {
                    ToastUtil.showLong(fmResponse.errorDesc);
                }
            }
        }

        @Override
        public void onFailed(int tag, int errorCode, String errorMsg) {
            super.onFailed(tag, errorCode, errorMsg);
            ToastUtil.showLong(errorMsg);
        }

        @Override
        public void onResponseFinish(int tag) {
            super.onResponseFinish(tag);
            // Runs on both success and failure, so the loading view started in onRequestStart is
            // always dismissed.
            LoadingManager.getInstance().dismiss(RechargeUnbindFragment.this, false);
        }
    };

}
