/*
 * Runs a screen that sets or changes the user's payment password in one of four modes, chosen by
 * the type extra that parseIntent reads before initViews and setupTitleBar use it to pick the
 * title, hint texts and which input group is visible. Text watchers copy each field into a string
 * field and recompute whether the confirm button is enabled. Confirm either checks the old
 * password with a picture captcha or submits the new password with an SMS code, and a successful
 * check switches the same screen to the SMS group. A shared scheduler task drives the SMS resend
 * countdown and is removed in onDestroy.
 */
package com.rt.market.fresh.account.activity;

import com.alibaba.fastjson.JSON;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.activity.BalanceActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback2.BitmapListener;
import lib.core.callback2.ResponseCallback;
import lib.core.util.DialUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

/**
 * 设置/修改支付密码
 */
@Instrumented
public class SetPayPwdActivity extends AccountOutActivity implements View.OnClickListener {
    // Intent extra name
    public static final String EXTRA_TYPE = "type";            // 设置类型
    public static final String EXTRA_BIND_PHONE = "bindPhone"; // 绑定手机
    public static final String EXTRA_FROM = "from";            // 来源
    /**
     * Mode values stored under EXTRA_TYPE; parseIntent falls back to TYPE_SET when the extra is
     * absent, and the two UNBIND_PHONE modes select captcha type 9 instead of 8.
     */
    public static final int TYPE_SET = 0;                  // 设置密码
    public static final int TYPE_SET_UNBIND_PHONE = 1;     // 未绑定手机时设置密码
    public static final int TYPE_CHANGE = 2;               // 修改密码
    public static final int TYPE_CHANGE_UNBIND_PHONE = 3;  // 未绑定手机时修改密码

    /**
     * The FROM_* values are prefixed with the class name and compared in submitPayPassword to
     * decide where to go after success; any other source, null included, only sets RESULT_OK.
     */
    private static final String CLASS_NAME = SetPayPwdActivity.class.getName();
    public static final String FROM_SET = CLASS_NAME + "from_set";
    public static final String FROM_SUBMIT = CLASS_NAME + "from_submit";
    public static final String FROM_BALANCE = CLASS_NAME + "from_balance";

    /**
     * Bound in initViews; they are null until then.
     */
    public View changePwdLayout;                   // 手机号及短信验证码的容器
    public TextView bindPhoneTipView;              // 提醒绑定手机
    public ClearEditText phoneEdit;                // 输入手机
    public TextView getSmsCodeView;                // 获取短信验证码
    public ClearEditText smsCodeEdit;              // 输入短信验证码
    public View unbindPhoneLayout;                 // 支付密码原密码
    public ClearEditText oldPwdEdit;               // 支付密码原密码
    public ImageView oldPwdSwitch;                 // 显示隐藏密码
    public ClearEditText picCodeEdit;              // 输入图片验证码
    public SimpleDraweeView picCodeImage;          // 图片验证码
    public ClearEditText newPwdEdit;               // 支付密码
    public ImageView newPwdSwitch;                 // 显示隐藏密码
    public View failedSmsCodeLayout;               // 失败提示验证码
    public TextView expandSmsCodeView;             // 展开收起失败提示
    public TextView dialView;                      // 拨打电话
    public TextView okView;                        // 确认
    public TextView pwdRuleView;                   // 密码输入规则

    /**
     * Mirrors of the input fields, written by the text watchers and read by updateOkButtonState
     * and the request builders.
     */
    private String phone;       // 手机号
    private String smsCode;     // 短信验证码
    private String picCode;     // 图片验证码
    private String oldPwd;      // 原密码
    private String newPwd;      // 新密码

    private boolean newPwdVisible = false; // 新密码可见
    private boolean oldPwdVisible = false; // 原密码可见
    /**
     * Set by the phone field's touch listener on its second touch and cleared by PhoneWatcher once
     * it has handled a '*' edit.
     */
    private boolean phoneTouchedTwice = false; // 手机输入框已点击两次
    /**
     * True while the countdown ticks; a tap on the SMS button is refused with a toast while it
     * holds.
     */
    private boolean countingDown = false;  // 短信验证码倒计时中
    /**
     * Read before it is flipped in onClick, so with the initial false the first tap on the expand
     * view hides the failure tip and the second one shows it.
     */
    private boolean showFailedTip = false; // 显示失败提示
    // 设置支付密码类型，默认为设置新密码
    private int pwdType = 0;

    // 短信验证码可点击时间定时器
    private TaskScheduler taskScheduler;
    /**
     * Replaced with a new task on each successful SMS request and removed in onDestroy if one was
     * created.
     */
    private TimedTask countDownTask;

    private String from;   // 来源


    /**
     * Passes the caller's bundle through unchanged; with a null bundle there are no extras, so the
     * screen opens in TYPE_SET mode with the session's bound phone.
     */
    public static void open(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SetPayPwdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }


    /**
     * 启动设置支付密码页面
     *
     * @param activity
     * @param type       设置类型
     * @param bindPhone  绑定手机
     * @param fromPwdSet 来源
     */
    public static void start(Activity activity, int type, String bindPhone, String fromPwdSet) {
        Intent intent = new Intent(activity, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_BIND_PHONE, bindPhone);
        bundle.putString(EXTRA_FROM, fromPwdSet);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动设置支付密码页面并等待结果
     *
     * @param activity
     * @param requestCode  请求码
     * @param type       设置类型
     * @param bindPhone  绑定手机
     * @param fromPwdSet 来源
     */
    public static void startForResult(Activity activity, int requestCode, int type, String bindPhone, String fromPwdSet) {
        Intent intent = new Intent(activity, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_BIND_PHONE, bindPhone);
        bundle.putString(EXTRA_FROM, fromPwdSet);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    protected boolean enableDefaultFeature() {
        return false;
    }

    @Override
    protected void initViews() {
        // Relies on parseIntent having already set pwdType and phone, since both drive the setup
        // below.
        super.initViews();
        changePwdLayout = (View) findViewById(R.id.ll_change_pwd);
        bindPhoneTipView = (TextView) findViewById(R.id.tv_tip_bind_phone);
        phoneEdit = (ClearEditText) findViewById(R.id.edt_input_phone);
        getSmsCodeView = (TextView) findViewById(R.id.tv_get_sscode);
        smsCodeEdit = (ClearEditText) findViewById(R.id.edt_input_sscode);
        unbindPhoneLayout = (View) findViewById(R.id.ll_change_pwd_unbind_phone);
        oldPwdEdit = (ClearEditText) findViewById(R.id.edt_input_old_pwd);
        oldPwdSwitch = (ImageView) findViewById(R.id.iv_old_pwd_switch);
        picCodeEdit = (ClearEditText) findViewById(R.id.edt_input_piccode);
        picCodeImage = (SimpleDraweeView) findViewById(R.id.img_get_piccode);
        newPwdEdit = (ClearEditText) findViewById(R.id.edt_input_new_pwd);
        newPwdSwitch = (ImageView) findViewById(R.id.iv_pwd_switch);
        failedSmsCodeLayout = (View) findViewById(R.id.ll_failed_sscode);
        expandSmsCodeView = (TextView) findViewById(R.id.tv_expand_sscode);
        dialView = (TextView) findViewById(R.id.tv_dial);
        okView = (TextView) findViewById(R.id.tv_ok);
        pwdRuleView = (TextView) findViewById(R.id.tv_rule_input_pwd);

        getSmsCodeView.setOnClickListener(this);
        dialView.setOnClickListener(this);
        expandSmsCodeView.setOnClickListener(this);
        okView.setOnClickListener(this);
        picCodeImage.setOnClickListener(this);
        newPwdSwitch.setOnClickListener(this);
        oldPwdSwitch.setOnClickListener(this);

        phoneEdit.setOnTextWatcher(new PhoneWatcher());
        smsCodeEdit.setOnTextWatcher(new SmsCodeWatcher());
        picCodeEdit.setOnTextWatcher(new PicCodeWatcher());
        newPwdEdit.setOnTextWatcher(new NewPwdWatcher());
        oldPwdEdit.setOnTextWatcher(new OldPwdWatcher());

        // When no phone came in the intent, the session's bound phone prefills the field.
        if (EmptyUtils.isEmpty(phone)) {
            phone = UserSession.getInstance().getBindPhone();
        }

        // This setText fires PhoneWatcher; the field is never given null text.
        phoneEdit.setText(EmptyUtils.nullToEmpty(phone));

        // When the field shows a value containing '*', any key event clears it so a fresh number
        // can be typed; returning false lets the key still be handled normally.
        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String input = phoneEdit.getText().toString();
                if (!EmptyUtils.isEmpty(input) && input.contains("*"))
                    phoneEdit.setText("");
                return false;
            }
        });

        // The counter lives in this listener and is never reset, so the flag can be raised only by
        // the second touch during the activity's life; returning false keeps normal focus and
        // cursor handling.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {

            private int touchCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount++;
                if (touchCount == 2)
                    phoneTouchedTwice = true;

                return false;
            }
        });

        phoneTouchedTwice = false;

        taskScheduler = TaskScheduler.getInstance();

        // Each branch picks the visible group and a tracking position from "1" to "4". TYPE_SET
        // locks the phone only when it was prefilled, TYPE_CHANGE always locks it, and
        // TYPE_CHANGE_UNBIND_PHONE starts on the old password group, fetches a picture captcha at
        // once and labels confirm as the next step.
        if (pwdType == TYPE_SET_UNBIND_PHONE) {
            bindPhoneTipView.setVisibility(View.VISIBLE);
            changePwdLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setVisibility(View.GONE);
            pwdRuleView.setVisibility(View.GONE);
            newPwdEdit.setHint(getString(R.string.payword_set_input));
            trackColPosition("2");
        } else if (pwdType == TYPE_SET) {
            if(!EmptyUtils.isEmpty(phoneEdit.getText())){
                phoneEdit.setEnabled(false);
            }
            bindPhoneTipView.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setVisibility(View.GONE);
            newPwdEdit.setHint(getString(R.string.payword_set_input));
            trackColPosition("1");
        } else if (pwdType == TYPE_CHANGE_UNBIND_PHONE) {
            bindPhoneTipView.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.GONE);
            unbindPhoneLayout.setVisibility(View.VISIBLE);
            expandSmsCodeView.setVisibility(View.GONE);
            okView.setText(getString(R.string.next_step));
            newPwdEdit.setHint(getString(R.string.payword_set_input_new));
            requestPicCaptcha();
            trackColPosition("4");
        } else if (pwdType == TYPE_CHANGE) {
            phoneEdit.setEnabled(false);
            bindPhoneTipView.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setVisibility(View.GONE);
            newPwdEdit.setHint(getString(R.string.payword_set_input_new));
            trackColPosition("3");
        }
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // Missing extras give TYPE_SET and null strings; a null phone leads initViews to use the
        // session's bound phone.
        if (!EmptyUtils.isEmpty(intent)) {
            pwdType = intent.getIntExtra(EXTRA_TYPE, TYPE_SET);
            phone = intent.getStringExtra(EXTRA_BIND_PHONE);
            from = intent.getStringExtra(EXTRA_FROM);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // Only the two set modes get the set title; both change modes share the change title.
        if (pwdType == TYPE_SET || pwdType == TYPE_SET_UNBIND_PHONE) {
            titleBar.setTitle(getString(R.string.payword_set));
        } else {
            titleBar.setTitle(getString(R.string.payword_set_change));
        }
    }

    /**
     * Adds a 60000 ms task under a fixed key and shows the tick value divided by 1000 as seconds:
     * a tick of 59500 shows 59, and any tick below 1000 gives 0, which restores the button.
     * countingDown turns true on the first tick that is not reset.
     */
    private void startCountDown() {
        countDownTask = taskScheduler.addTask(CLASS_NAME + "time", 60000L);
        countDownTask.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long times) {
                if (times / 1000 == 0) {
                    resetSmsButton();
                } else {
                    countingDown = true;
                    times = times / 1000;
                    String count = String.format("%d%s", times, getResources().getString(R.string.login_refresh_auth_sscode));
                    getSmsCodeView.setText(count);
                    getSmsCodeView.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countDownTask.start();
    }

    /**
     * Ends the countdown state and restores the button's text and color, after the last tick or a
     * failed SMS request.
     */
    private void resetSmsButton() {
        countingDown = false;
        getSmsCodeView.setText(R.string.login_btn_get_captcha);
        getSmsCodeView.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    public void onClick(View v) {

        CrashTrail.getInstance().onClickEventEnter(v, this);

        int id = v.getId();
        // An SMS request needs a non-empty phone and no running countdown. phone holds the last
        // field text without '*', or the prefilled value while the field still shows a masked one.
        if (id == R.id.tv_get_sscode) {
            if (EmptyUtils.isEmpty(phone)) {
                ToastUtil.showLong(R.string.login_please_input_right_tel);
                phoneEdit.requestFocus();
            } else {
                if (countingDown) {
                    ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
                } else {
                    requestSmsCode(phone);
                }
            }
        } else if (id == R.id.img_get_piccode) {
            requestPicCaptcha();
        } else if (id == R.id.iv_pwd_switch) {
            // Switches the input type both ways and moves the cursor back to the end of any text
            // so typing continues after it; the icon shows the state being entered.
            if (!newPwdVisible) {
                newPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                newPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            if (newPwdEdit.getText().length() > 0) {
                newPwdEdit.setSelection(newPwdEdit.getText().length());
            }
            newPwdVisible = !newPwdVisible;
        } else if (id == R.id.iv_old_pwd_switch) {
            if (!oldPwdVisible) {
                oldPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                oldPwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            if (oldPwdEdit.getText().length() > 0) {
                oldPwdEdit.setSelection(oldPwdEdit.getText().length());
            }
            oldPwdVisible = !oldPwdVisible;
        } else if (id == R.id.tv_expand_sscode) {
            if (showFailedTip) {
                Drawable drawable = getResources().getDrawable(R.drawable.hold_button);
                expandSmsCodeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedSmsCodeLayout.setVisibility(View.VISIBLE);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.expand_button);
                expandSmsCodeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                failedSmsCodeLayout.setVisibility(View.GONE);
            }
            showFailedTip = !showFailedTip;

        } else if (id == R.id.tv_dial) {
            // A local name that hides the phone field; the number comes from the customer
            // telephone string resource.
            String phone = getString(R.string.customer_telephone);
            DialUtil.getInstance().call(this, phone);

        } else if (id == R.id.tv_ok) {
            // The choice follows which group is visible, not pwdType, so after a successful old
            // password check the same button submits the new password.
            if (unbindPhoneLayout.getVisibility() == View.VISIBLE) {
                verifyOldPayPassword();
            } else {
                submitPayPassword();
            }
        }
    }

    /**
     * With the SMS group visible it needs phone, SMS code and new password, with the phone exactly
     * 11 characters, so a 10-character phone keeps confirm disabled. Otherwise the old password
     * and picture code must both be non-empty.
     */
    private void updateOkButtonState() {
        if (changePwdLayout.getVisibility() == View.VISIBLE) {
            if (!EmptyUtils.isEmpty(phone) &&
                    !EmptyUtils.isEmpty(smsCode) &&
                    !EmptyUtils.isEmpty(newPwd) &&
                    phone.length() == 11) {
                okView.setEnabled(true);
            } else {
                okView.setEnabled(false);
            }
        } else {
            if (!EmptyUtils.isEmpty(oldPwd) &&
                    !EmptyUtils.isEmpty(picCode)) {
                okView.setEnabled(true);
            } else {
                okView.setEnabled(false);
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private void requestSmsCode(String phoneNum) {
        // TYPE_SET and TYPE_CHANGE send type 8, the two unbind modes send 9, and any other pwdType
        // leaves 0.
        int type = 0;
        switch (pwdType) {
            case TYPE_SET:
            case TYPE_CHANGE:
                type = 8;
                break;
            case TYPE_SET_UNBIND_PHONE:
            case TYPE_CHANGE_UNBIND_PHONE:
                type = 9;
                break;
        }
        // Success starts the countdown; failure shows the server message and restores the button.
        CaptchaApi.getInstance().requestSmsCaptcha(phoneNum, type, new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object resultCache) {
                onSmsSucceed(what, (SmsCaptchaBean) resultCache);
            }

            public void onSmsSucceed(int what, SmsCaptchaBean resultCache) {
                super.onSucceed(what, resultCache);
                startCountDown();
            }

            @Override
            public void onFailed(int what, int errorType, String exceptionMsg) {
                ToastUtil.showLong(exceptionMsg);
                resetSmsButton();
            }
        });
    }

    /**
     * 获取图形验证码
     */
    private void requestPicCaptcha() {
        // Same type mapping as requestSmsCode.
        int type = 0;
        switch (pwdType) {
            case TYPE_SET:
            case TYPE_CHANGE:
                type = 8;
                break;
            case TYPE_SET_UNBIND_PHONE:
            case TYPE_CHANGE_UNBIND_PHONE:
                type = 9;
                break;
        }
        // The loading indicator appears when the request starts and is hidden in onResponseFinish,
        // which the callback's names tie to both success and failure.
        CaptchaApi.getInstance().requestPicCaptcha(type, new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object resultCache) {
                onPicSucceed(what, (PicCaptchaBean) resultCache);
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(SetPayPwdActivity.this, 0);
            }

            // The bean holds only a URL, so a second request loads the bitmap into the captcha
            // image; an empty bean leaves the current image as it is.
            public void onPicSucceed(int what, PicCaptchaBean resultCache) {
                super.onSucceed(what, resultCache);
                if (!EmptyUtils.isEmpty(resultCache)) {
                    String picUrl = resultCache.captchaUrl;
                    CaptchaApi.getInstance().sendRequest(picUrl, new BitmapListener() {
                        @Override
                        public void onSucceed(int what, Bitmap data) {
                            super.onSucceed(what, data);
                            picCodeImage.setImageBitmap(data);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int what, int errorType, String exceptionMsg) {
                ToastUtil.showLong(exceptionMsg);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().setVisible(SetPayPwdActivity.this, false);
            }
        });
    }

    /**
     * 验证支付密码
     */
    private void verifyOldPayPassword() {
        // Sends the picture code and old password and asks for the raw response, which is parsed
        // here for errorCode and errorDesc.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("captcha", picCode);
        params.put("payPassword", oldPwd);
        final ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.passwordCheckPayPassword);
        builder.setParams(params);
        builder.setRawResponse(true);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object resultCache) {
                super.onSucceed(what, resultCache);
                com.alibaba.fastjson.JSONObject results = JSON.parseObject(resultCache.toString());
                String errorDesc = results.getString("errorDesc");
                int errorCode = results.getIntValue("errorCode");
                // errorCode 0 switches to the SMS group, shows the bind-phone tip and the failure
                // tip toggle hidden in initViews, and relabels confirm as complete. Confirm stays
                // disabled until the watchers see the phone, SMS code and new password filled.
                if (errorCode == 0) {
                    bindPhoneTipView.setVisibility(View.VISIBLE);
                    changePwdLayout.setVisibility(View.VISIBLE);
                    unbindPhoneLayout.setVisibility(View.GONE);
                    expandSmsCodeView.setVisibility(View.VISIBLE);
                    bindPhoneTipView.setText(getString(R.string.payword_need_bindphone));
                    okView.setText(getString(R.string.complete));
                    okView.setEnabled(false);
                } else {
                    // A rejected check or a failed request shows the message and loads a fresh
                    // picture captcha for the next try.
                    ToastUtil.showLong(errorDesc);
                    requestPicCaptcha();
                }
            }

            @Override
            public void onFailed(int what, int errorType, String exceptionMsg) {
                ToastUtil.showLong(exceptionMsg);
                requestPicCaptcha();
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(SetPayPwdActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().setVisible(SetPayPwdActivity.this, false);
            }
        });
        builder.build().execute();
    }

    /**
     * 提交支付密码
     */
    private void submitPayPassword() {

        // Sends the phone, the SMS code as captcha and the new password.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<String, Object>();
        params.put("phone", phone);
        params.put("captcha", smsCode);
        params.put("password", newPwd);
        final ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.passwordSubmitPayPassword);
        builder.setParams(params);
        builder.setRawResponse(true);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(SetPayPwdActivity.this, 0);
            }

            @Override
            public void onSucceed(int what, Object resultCache) {
                super.onSucceed(what, resultCache);
                // errorDesc is shown whatever the code; a response without errorCode reads as 0
                // and follows the success path.
                com.alibaba.fastjson.JSONObject results = JSON.parseObject(resultCache.toString());
                String errorDesc = results.getString("errorDesc");
                int errorCode = results.getIntValue("errorCode");
                ToastUtil.showLong(errorDesc);
                if (errorCode == 0) {
                    // A source from the set screen opens the main screen's center tab, a source
                    // from balance opens withdrawal, and any other caller gets RESULT_OK; the
                    // screen then finishes in all three cases.
                    if(FROM_SET.equals(from)){
                        MainActivity.startCenterTab(SetPayPwdActivity.this);
                    }else if(FROM_BALANCE.equals(from)){
                        BalanceActivity.openWithdrawal(SetPayPwdActivity.this);
                    }else{
                        setResult(RESULT_OK);
                    }

                    finish();
                }
            }

            @Override
            public void onFailed(int what, int errorType, String exceptionMsg) {
                ToastUtil.showLong(exceptionMsg);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().setVisible(SetPayPwdActivity.this, false);
            }
        });

        builder.build().execute();
    }

    /**
     * Records a view event with fixed page values, and the given position tells the four modes
     * apart.
     */
    private void trackColPosition(String funcName) {
        Track track = new Track();
        track.setTrack_type("1").setPage_id("49").setPage_col("100163").setCol_position(funcName);
        TrackHelper.recordTrack(track);
    }

    /*-----------------------------------------------------------------textWatcher---------------------------------------------------------*/
    private class PhoneWatcher implements ClearEditText.TextChangeListener {
        int mStart;
        int mCount;

        @Override
        public void beforeChanged(CharSequence s, int start, int before, int count) {
            mStart = start;
            mCount = count;
        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            // Runs before phone is refreshed below, so this check still sees the phone from before
            // the edit.
            updateOkButtonState();
            /*
            * 空，非含“*”,含“*”（长按/双击清空输入重置输入状态）
            * */
            if (!phoneEdit.getText().toString().trim().contains("*")) {
                phone = phoneEdit.getText().toString().trim();
            } else {
                if (phoneTouchedTwice) {
                    String str = phoneEdit.getText().toString().trim();
                    String finalStr = "";
                    // Only text longer than phone is handled. With an 11-character phone and 12
                    // characters in the field, finalStr is the last character. If it holds '*',
                    // the field is cleared; otherwise the field is set to the recorded start and
                    // count slice and the cursor goes to finalStr's length, here 1.
                    if (phone.length() < str.length()) {

                        finalStr = str.substring(phone.length());
                        if (finalStr.trim().contains("*")) {
                            // Each setText here runs this watcher again; text without '*' then
                            // goes through the first branch into phone.
                            phoneEdit.setText("");
                        } else {
                            if (!EmptyUtils.isEmpty(finalStr)) {
                                phoneEdit.setText(str.substring(mStart, mStart + mCount));
                                phoneEdit.setSelection(finalStr.length());
                            }
                        }
                    }
                    phoneTouchedTwice = false;
                }
            }
        }
    }

    private class SmsCodeWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            // Unlike the phone watcher, this one and the other three store the raw text without
            // trimming.
            smsCode = s.toString();
            updateOkButtonState();
        }

    }

    private class PicCodeWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            picCode = s.toString();
            updateOkButtonState();
        }

    }

    private class NewPwdWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            newPwd = s.toString();
            updateOkButtonState();
        }
    }

    private class OldPwdWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            oldPwd = s.toString();
            updateOkButtonState();
        }
    }

    /**
     * On each finger-down, hides the keyboard when the touch falls outside the focused text field;
     * the event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEdit(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event's coordinates with the view's position in the window. The bounds are
     * strict, so a touch exactly on an edge counts as outside; with no focus, or a focused view
     * that is not an EditText, it returns false.
     */
    private boolean isTouchOutsideEdit(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击编辑栏
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * A null token, from a view not attached to a window, skips hiding.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Removes the countdown so no more ticks update this screen's views; when no SMS was ever
     * requested, countDownTask is null and nothing is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!EmptyUtils.isEmpty(taskScheduler) && !EmptyUtils.isEmpty(countDownTask)) {
            taskScheduler.removeTask(countDownTask);
        }
    }

}
