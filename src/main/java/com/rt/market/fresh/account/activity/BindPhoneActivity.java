/*
 * Screen where a user binds a phone number by entering the phone and an SMS code, plus a pay
 * password and a picture captcha in pay-password mode. parseIntent reads the launch extras into
 * fromSetPayword and from. initViews then picks the mode, wires the click handlers and text
 * watchers, and the watchers copy each field into its matching string and re-run updateBindButton.
 * Tapping the SMS button requests a code and, on success, starts a 60-second countdown held by the
 * shared TaskScheduler, which onDestroy removes. Tapping confirm posts all four values, and on
 * success the from value decides what result or next screen the caller gets before the screen
 * closes.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.BindPhoneBean;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback2.BitmapListener;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

/**
 * 绑定手机号
 *
 */
@Instrumented
public class BindPhoneActivity extends AccountOutActivity implements View.OnClickListener {

    /**
     * Prefix for the FROM_* values and the countdown task key, which ties them to this class's
     * name.
     */
    private static final String CLASS_NAME = BindPhoneActivity.class.getName();
    /**
     * Intent extra key for an int; a value of 1 turns on pay-password mode in initViews.
     */
    public static final String FROM_SETPWD = "is_set_payword";
    /**
     * Intent extra key for a string naming the caller flow; it is compared with FROM_LOGIN,
     * FROM_BALANCE and FROM_SUBMITORDER.
     */
    public static final String FROM = "from";
    /**
     * Result extra keys sent back only to a login-flow caller after a successful bind: the bound
     * phone and true.
     */
    public static final String BIND_PHONE = "bind_phone";
    public static final String BIND_PHONE_OK = "is_bind_phone_ok";
    /**
     * Values for the FROM extra; a launcher must pass one of these exactly, since each branch uses
     * equals on the whole string.
     */
    public static final String FROM_LOGIN = CLASS_NAME + "from_login";
    public static final String FROM_BALANCE = CLASS_NAME + "from_balance";
    public static final String FROM_SUBMITORDER = CLASS_NAME + "from_submit";

    /**
     * 页面控件
     */
    public TextView tipNoPayword;
    public View layoutBindPayword;
    public ClearEditText payPwdEdit;
    public ImageView payPwdSwitch;
    public ClearEditText picCaptchaEdit;
    public ImageView picCaptchaImage;
    public ClearEditText phoneEdit;
    public TextView smsCodeButton;
    public ClearEditText smsCodeEdit;
    public View layoutFailedSmsCode;
    public TextView expandSmsCodeButton;
    public TextView dialText;
    public TextView bindOkButton;

    /**
     * 任务调度器
     */
    private TaskScheduler timerManager;
    /**
     * Handle to the current countdown task; it stays null until the first successful SMS request,
     * which is why onDestroy checks it before removing it.
     */
    private TimedTask countDownTimer;


    /**
     * 控制相关变量
     */
        // 密码框明文显示
    private boolean payPwdVisible = false;
        // 验证码计时中
    private boolean smsCodeCounting = false;
        // 验证码问题提示的切换状态
    private boolean smsCodeExpanded = false;

    /**
     * 传入参数变量
     */
    private int fromSetPayword = 0;
    /**
     * Stays empty when there is no intent and becomes null when the intent lacks the FROM extra;
     * every comparison calls equals on the constant, so null is handled.
     */
    private String from = "";

    /**
     * 用户输入变量
     */
    private String payPwd = "";
    /**
     * Latest text of each input, copied in by the watchers; updateBindButton and the click
     * handlers read these strings instead of the views.
     */
    private String picCaptcha = "";
    private String phone = "";
    private String smsCode = "";

    public BindPhoneActivity() {
    }

    /**
     * Launches without expecting a result; a null bundle starts the screen with no extras, so it
     * opens in phone-only mode.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Use this form when the caller needs the result set after a bind, as the login and
     * submit-order flows do.
     */
    public static void startForResult(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tipNoPayword = (TextView) findViewById(R.id.tv_tip_no_payword);
        layoutBindPayword = findViewById(R.id.ll_bind_payword);
        payPwdEdit = (ClearEditText) findViewById(R.id.edt_pay_pwd);
        payPwdSwitch = (ImageView) findViewById(R.id.iv_pay_pwd_switch);
        picCaptchaEdit = (ClearEditText) findViewById(R.id.edt_bind_piccode);
        picCaptchaImage = (ImageView) findViewById(R.id.img_bind_get_piccode);
        phoneEdit = (ClearEditText) findViewById(R.id.edt_bind_phone);
        smsCodeButton = (TextView) findViewById(R.id.tv_bind_get_sscode);
        smsCodeEdit = (ClearEditText) findViewById(R.id.edt_bind_sscode);
        layoutFailedSmsCode = findViewById(R.id.ll_failed_sscode);
        expandSmsCodeButton = (TextView) findViewById(R.id.tv_expand_sscode);
        dialText = (TextView) findViewById(R.id.tv_dial);
        bindOkButton = (TextView) findViewById(R.id.tv_bind_ok);

        payPwdSwitch.setOnClickListener(this);
        picCaptchaImage.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
        expandSmsCodeButton.setOnClickListener(this);
        bindOkButton.setOnClickListener(this);
        // Each watcher stores its field's text and re-checks the confirm button, so the button
        // state follows the current inputs.
        payPwdEdit.setOnTextWatcher(new PayPwdWatcher());
        picCaptchaEdit.setOnTextWatcher(new PicCaptchaWatcher());
        phoneEdit.setOnTextWatcher(new PhoneWatcher());
        smsCodeEdit.setOnTextWatcher(new SmsCodeWatcher());

        timerManager = TaskScheduler.getInstance();

        // Reads fields filled by parseIntent, so it relies on parseIntent having run first. Either
        // an int extra of 1 or a FROM_BALANCE caller shows the pay-password section; any other
        // launch hides it, and updateBindButton then leaves those two fields out of its check.
        if (fromSetPayword == 1 || FROM_BALANCE.equals(from)) {
            // 展示支付密码输入区域
            showPayPwdMode();
        } else {
            // 将提示信息显示出来
            showNoPayPwdTip();
        }

        // 埋点开始
        Track track = new Track();
        track.setTrack_type("1").setPage_id("30").setPage_col("100140");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.bind_phone_title));
    }

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);
        if (!EmptyUtils.isEmpty(intent)) {
            fromSetPayword = intent.getIntExtra(FROM_SETPWD, 0);
            from = intent.getStringExtra(FROM);
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId()) {

            case R.id.img_bind_get_piccode:
                requestPicCaptcha();
                break;

            case R.id.tv_bind_get_sscode:
                // 检查手机号并获取验证码
                if (EmptyUtils.isEmpty(phone)) {
                    ToastUtil.showLong(getResources().getString(R.string.login_please_input_right_mail));
                    phoneEdit.requestFocus();
                } else {
                    // While the countdown runs, a repeat tap just shows a toast instead of sending
                    // another request.
                    if (smsCodeCounting) {
                        ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
                    } else {
                        requestSmsCode(phone);
                    }

                }
                break;

            case R.id.tv_bind_ok:
                // 确定绑定手机
                bindPhone(phone, smsCode, payPwd, picCaptcha);
                break;

            case R.id.tv_expand_sscode:
                // 切换验证码问题提示的展示
                if (smsCodeExpanded) {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.hold_button);
                    expandSmsCodeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);
                    layoutFailedSmsCode.setVisibility(View.VISIBLE);
                } else {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.expand_button);
                    expandSmsCodeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);
                    layoutFailedSmsCode.setVisibility(View.GONE);
                }
                smsCodeExpanded = smsCodeExpanded ? false : true;
                break;

            case R.id.iv_pay_pwd_switch:
                // 密码显示模式切换
                if (!payPwdVisible) {
                    payPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    payPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    payPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                    payPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is placed after the last
                // character again; the length check skips this for an empty field.
                if (payPwdEdit.getText().length() > 0) {
                    payPwdEdit.setSelection(payPwdEdit.getText().length());
                }
                payPwdVisible = payPwdVisible ? false : true;
                break;

            default:
                break;
        }
    }

    /**
     * Registers a 60000 ms task under a fixed key with the shared scheduler and listens for its
     * ticks. Each tick shows the whole seconds left: 42300 ms, for example, shows 42 followed by
     * the suffix string. Once fewer than 1000 ms remain, the integer division gives 0 and the
     * button is reset.
     */
    private void startCountDown() {
        countDownTimer = timerManager.addTask(CLASS_NAME + "time", 60000L);
        countDownTimer.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long millisRemain) {
                if (millisRemain / 1000 == 0) {
                    resetSmsButton();
                } else {
                    // smsCodeCounting turns true on the first tick that still has a whole second
                    // left, not when the task is created.
                    smsCodeCounting = true;
                    String remainTime = String.format("%d%s",
                            millisRemain / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    smsCodeButton.setText(remainTime);
                    smsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countDownTimer.start();
    }

    /**
     * Clears the counting flag and restores the button label and main colour; this runs both when
     * the countdown ends and when the SMS request fails.
     */
    private void resetSmsButton() {
        smsCodeCounting = false;
        smsCodeButton.setText(R.string.login_btn_get_captcha);
        smsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    private void requestSmsCode(String phone) {
        // The countdown starts only after the server accepts the request; a failure shows the
        // server message and leaves the button ready for another try.
        CaptchaApi.getInstance().requestSmsCaptcha(phone, 6, new ResponseCallback<SmsCaptchaBean>() {
            @Override
            public void onSucceed(int what, SmsCaptchaBean bean) {
                super.onSucceed(what, bean);
                startCountDown();
            }

            @Override
            public void onFailed(int what, int code, String msg) {
                super.onFailed(what, code, msg);
                ToastUtil.showLong(msg);
                resetSmsButton();
            }
        });
    }



    /**
     * Makes two requests in a row: the first returns a bean whose captchaUrl is then fetched as a
     * bitmap and shown in picCaptchaImage. A null bean or a failed first request changes nothing
     * on screen.
     */
    private void requestPicCaptcha() {
        CaptchaApi.getInstance().requestPicCaptcha(6, new ResponseCallback<PicCaptchaBean>() {

            @Override
            public void onSucceed(int what, PicCaptchaBean bean) {
                super.onSucceed(what, bean);
                if (!EmptyUtils.isEmpty(bean)) {
                    String path = bean.captchaUrl;
                    CaptchaApi.getInstance().sendRequest(path, new BitmapListener() {
                        @Override
                        public void onSucceed(int what, Bitmap bitmap) {
                            super.onSucceed(what, bitmap);
                            picCaptchaImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int what, int code, String msg) {
                super.onFailed(what, code, msg);

            }
        });
    }


    /**
     * Shows the pay-password section and loads the first picture captcha right away; tapping the
     * image reloads it.
     */
    private void showPayPwdMode() {
        tipNoPayword.setVisibility(View.GONE);
        layoutBindPayword.setVisibility(View.VISIBLE);
        requestPicCaptcha();
    }

    private void showNoPayPwdTip() {
        tipNoPayword.setVisibility(View.VISIBLE);
        layoutBindPayword.setVisibility(View.GONE);
    }

    /**
     * Enables confirm only when every visible field is filled and the phone is exactly 11
     * characters, with payPwd and picCaptcha also required while the pay-password section is
     * shown. For example, a 10-character phone keeps the button disabled even with an SMS code
     * entered.
     */
    private void updateBindButton() {
        if (layoutBindPayword.getVisibility() == View.VISIBLE) {
            if (!EmptyUtils.isEmpty(payPwd)
                    && !EmptyUtils.isEmpty(picCaptcha)
                    && !EmptyUtils.isEmpty(phone)
                    && phone.length() == 11
                    && !EmptyUtils.isEmpty(smsCode)) {
                bindOkButton.setEnabled(true);
            } else {
                bindOkButton.setEnabled(false);
            }
        } else {
            if (!EmptyUtils.isEmpty(phone)
                    && phone.length() == 11
                    && !EmptyUtils.isEmpty(smsCode)) {
                bindOkButton.setEnabled(true);
            } else {
                bindOkButton.setEnabled(false);
            }
        }
    }

    /**
     * Builds the request body from the four values and posts it to the passwordBindPhone endpoint,
     * parsing the reply into BindPhoneBean; a loading overlay is shown at request start and hidden
     * in onResponseFinish.
     */
    private void bindPhone(final String phone, String verifyCode, String payPassword, String valiCode) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("phone", phone);
        params.put("smsCaptcha", verifyCode);
        params.put("picCaptcha", valiCode);
        params.put("payPassword", payPassword);
        ApiRequest.Builder params2 = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.passwordBindPhone);
        params2.setParams(params);
        params2.setResponseClass(BindPhoneBean.class);
        params2.setCallback(new ResponseCallback<BindPhoneBean>() {
            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(BindPhoneActivity.this, 0);
            }

            @Override
            public void onSucceed(int what, BindPhoneBean data) {
                super.onSucceed(what, data);
                if (!EmptyUtils.isEmpty(data)) {
                    ToastUtil.showLong(data.msg);
                }
                // The caller flow decides the result. The login flow gets RESULT_OK with the phone
                // and BIND_PHONE_OK true, the balance flow goes on to the withdrawal screen, and
                // the submit-order flow gets RESULT_OK with no data. Any other caller gets no
                // result set here, and the screen closes in every case.
                if (FROM_LOGIN.equals(from)) {  // 从登陆流程来的
                    Intent intent = new Intent();
                    intent.putExtra(BIND_PHONE, phone);
                    intent.putExtra(BIND_PHONE_OK, true);
                    setResult(Activity.RESULT_OK, intent);
                } else if (FROM_BALANCE.equals(from)) {
                    BalanceActivity.openWithdrawal(BindPhoneActivity.this);
                }else if(FROM_SUBMITORDER.equals(from)){
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailed(int what, int errorCode, String message, BindPhoneBean data) {
                // Only error code 1000 produces a toast: data.msg is used when msgType is 3 or 2,
                // and the message argument otherwise. Any other code shows nothing from this
                // handler, and the base onFailed is not called.
                if (errorCode == 1000) {
                    if (!EmptyUtils.isEmpty(data)) {
                        if ("3".equals(data.msgType)) {
                            ToastUtil.showLong(data.msg);
                        } else if ("2".equals(data.msgType)) {
                            ToastUtil.showLong(data.msg);
                        } else if (!EmptyUtils.isEmpty(message)) {
                            ToastUtil.showLong(message);
                        }
                    } else if (!EmptyUtils.isEmpty(message)) {
                        ToastUtil.showLong(message);
                    }
                }
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().setVisible(BindPhoneActivity.this, false);
            }
        });
        params2.build().execute();
    }

    @Override
    protected void back() {
        // A login-flow caller gets RESULT_OK without the BIND_PHONE_OK extra, so it can tell
        // backing out from a finished bind by checking for that extra.
        if (FROM_LOGIN.equals(from)) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, hides the keyboard if the focused view is an edit field and the
        // touch lands outside it; the event is still passed on, so the tapped view receives it
        // too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused view's window rectangle using strict bounds, so a
     * touch on an edge counts as outside. For example, a field at left 40, top 200, 600 wide and
     * 100 high gives a bottom of 300, so a touch at y 300 or 350 is outside. Null focus or a
     * non-edit view returns false.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }

    // 隐藏软键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the countdown task so it stops ticking and updating this screen's views after
        // destroy; countDownTimer is null when no SMS code was ever requested.
        if(!EmptyUtils.isEmpty(timerManager) && !EmptyUtils.isEmpty(countDownTimer)){
            timerManager.removeTask(countDownTimer);
        }
    }

    /**
     * The four watchers share one shape: only afterChanged does work, copying the field's full
     * text into its string and re-checking the confirm button.
     */
    private class PayPwdWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterChanged(Editable s) {
            payPwd = s.toString();
            updateBindButton();
        }
    }

    private class PicCaptchaWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            picCaptcha = s.toString();
            updateBindButton();
        }
    }

    private class PhoneWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            phone = s.toString();
            // The SMS button follows isPhoneNumber, while confirm only checks for 11 characters,
            // so the two can disagree for 11-character text that isPhoneNumber rejects.
            if (EmptyUtils.isPhoneNumber(phone)) {
                smsCodeButton.setEnabled(true);
                smsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
            } else {
                smsCodeButton.setEnabled(false);
                smsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
            }
            updateBindButton();
        }
    }

    private class SmsCodeWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            smsCode = s.toString();
            updateBindButton();
        }
    }

}
