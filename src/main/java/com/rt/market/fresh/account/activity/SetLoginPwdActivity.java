/*
 * Sets or replaces the user's login password in one of three modes, chosen by the "type" intent
 * extra. TYPE_SET and TYPE_CHANGE show the phone and SMS code fields, and a successful SMS request
 * starts a 60-second countdown on the request button. TYPE_UNBIND shows the old password and
 * picture captcha fields and loads a captcha image at start. Text watchers copy each field into a
 * String field and re-run updateSubmitButton, and submitPassword posts those strings with the
 * chosen captcha. A successful submit marks the session as having a login password, logs out and
 * opens the main activity's center tab, while touches outside a focused text field hide the soft
 * keyboard.
 */
package com.rt.market.fresh.account.activity;

import com.alibaba.fastjson.JSON;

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

import com.alibaba.fastjson.JSONObject;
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
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.center.request.LogoutManager;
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
 * 设置/修改登录密码页面：
 * 1、TYPE_SET、TYPE_CHANGE 走短信验证码流程，文案不同。
 * 2、TYPE_UNBIND 使用旧密码加图片验证码提交。
 */
@Instrumented
public class SetLoginPwdActivity extends AccountOutActivity implements View.OnClickListener {

    /**
     * The value is read from the "type" extra. For any value other than these three, none of the
     * branches in initViews runs, so no group visibility, hint or tracking call is applied.
     */
    public static final int TYPE_SET = 0; // 设置登录密码
    public static final int TYPE_CHANGE = 1; // 修改登录密码
    public static final int TYPE_UNBIND = 2; // 未绑定手机，通过旧密码修改
    /**
     * Combined with the suffix "time" to name the countdown task added to the scheduler.
     */
    private static final String tag = SetLoginPwdActivity.class.getName();

    /**
     * timer is set in initViews; countdown stays null until the first SMS request succeeds, and
     * onDestroy removes it only when both are set.
     */
    private TaskScheduler timer;
    private TimedTask countdown;

    public View bindPhoneLayout;
    public ClearEditText phoneInput;
    public TextView smsCodeButton;
    public ClearEditText smsCodeInput;

    public View unbindPhoneLayout;
    public ClearEditText oldPwdInput;
    public ClearEditText picCodeInput;
    public SimpleDraweeView picCodeImage;

    public ClearEditText newPwdInput;
    public ImageView pwdSwitch;

    public View failedSmsCodeLayout;
    public TextView expandSmsCodeButton;

    public TextView dialButton;
    public TextView okButton;

    /**
     * Mirrors of the inputs, kept current by the watcher classes below and read by
     * updateSubmitButton and submitPassword. bindPhone may instead come from the intent, and in
     * that case no watcher replaces it.
     */
    private String bindPhone;
    private String smsCode;
    private String picCode;
    private String oldPassword;
    private String newPassword;

    private int type = TYPE_SET;
    private boolean passwordVisible = false;
    private boolean submitReady = false;
    /**
     * Becomes true on the first countdown tick that has whole seconds left, and false in
     * resetSmsCodeButton; while true, further SMS requests are refused with a toast.
     */
    private boolean countingDown = false;
    private boolean smsCodeExpanded = false;

    /**
     * parseIntent reads the "type" int and "bindPhone" String from the bundle; a null bundle opens
     * TYPE_SET with an editable phone field.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SetLoginPwdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_set_login_pwd;
    }

    @Override protected boolean hasTitleBar() {
        return false;
    }

    @Override protected void initViews() {
        super.initViews();

        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        phoneInput = (ClearEditText) findViewById(R.id.edt_input_phone);
        smsCodeButton = (TextView) findViewById(R.id.tv_get_sscode);
        smsCodeInput = (ClearEditText) findViewById(R.id.edt_input_sscode);

        unbindPhoneLayout = findViewById(R.id.ll_unbind_phone);
        oldPwdInput = (ClearEditText) findViewById(R.id.edt_input_old_pwd);
        picCodeInput = (ClearEditText) findViewById(R.id.edt_input_piccode);
        picCodeImage = (SimpleDraweeView) findViewById(R.id.img_get_piccode);

        newPwdInput = (ClearEditText) findViewById(R.id.edt_input_new_pwd);
        pwdSwitch = (ImageView) findViewById(R.id.iv_pwd_switch);

        failedSmsCodeLayout = findViewById(R.id.ll_failed_sscode);
        expandSmsCodeButton = (TextView) findViewById(R.id.tv_expand_sscode);

        dialButton = (TextView) findViewById(R.id.tv_dial);
        okButton = (TextView) findViewById(R.id.tv_ok);

        smsCodeButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        expandSmsCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        picCodeImage.setOnClickListener(this);
        pwdSwitch.setOnClickListener(this);

        smsCodeInput.setOnTextWatcher(new SmsCodeWatcher());
        picCodeInput.setOnTextWatcher(new PicCodeWatcher());
        newPwdInput.setOnTextWatcher(new NewPwdWatcher());
        oldPwdInput.setOnTextWatcher(new OldPwdWatcher());

        // When a phone was passed in, the field shows the formatted number but bindPhone keeps the
        // raw intent value, and no PhoneWatcher is attached to change it. Otherwise the typed text
        // is copied verbatim, so the 11-character check sees exactly what the user entered.
        if (!EmptyUtils.isEmpty(bindPhone)) {
            phoneInput.setText(EmptyUtils.formatPhone(bindPhone));

            // 已绑定手机且不可修改
            phoneInput.setEnabled(false);
        } else {
            phoneInput.setOnTextWatcher(new PhoneWatcher());
        }

        // The visibility set here matters beyond layout: updateSubmitButton picks its rule from
        // bindPhoneLayout's visibility, so the hidden phone group in TYPE_UNBIND switches it to
        // the old-password rule.
        timer = TaskScheduler.getInstance();
        // 设置页面支持三种类型，区别处理文案、校验规则
        if (type == TYPE_SET) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setVisibility(View.GONE);
            newPwdInput.setHint(getString(R.string.login_pwd_input));
            trackColPosition("1");
        } else if (type == TYPE_CHANGE) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
            unbindPhoneLayout.setVisibility(View.GONE);
            newPwdInput.setHint(getString(R.string.login_pwd_input_new));
            trackColPosition("2");
        } else if (type == TYPE_UNBIND) {
            bindPhoneLayout.setVisibility(View.GONE);
            unbindPhoneLayout.setVisibility(View.VISIBLE);
            newPwdInput.setHint(getString(R.string.login_pwd_input_new));

            // Unbind mode needs a captcha image before picCodeInput can be filled, so one is
            // fetched straight away.
            requestPicCode();
            trackColPosition("3");
        }
    }

    /**
     * When the intent lacks the extras, the defaults are TYPE_SET and a null bindPhone; initViews
     * reads both values.
     */
    @Override protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        if (!EmptyUtils.isEmpty(intent)) {
            type = intent.getIntExtra("type", TYPE_SET);
            bindPhone = intent.getStringExtra("bindPhone");
        }
    }

    /**
     * Only TYPE_SET gets the "set" title. TYPE_CHANGE, TYPE_UNBIND and any other value get the
     * "change" title.
     */
    @Override protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        if (type == TYPE_SET) {
            titleBar.setTitle(getString(R.string.login_pwd_set));
        } else {
            titleBar.setTitle(getString(R.string.login_pwd_change));
        }
    }

    /**
     * Each tick shows the whole seconds left: millis 59400 shows 59 followed by the suffix string.
     * Once millis drops below 1000, the integer division gives 0 and the button is reset.
     * countingDown becomes true on the first tick, not when the task is added.
     */
    private void startCountdown() {
        countdown = timer.addTask(tag + "time", 60 * 1000L);
        countdown.setListener(new TimedTask.TickListener() {
            @Override public void onTick(long millis) {
                if (millis / 1000 == 0) {
                    resetSmsCodeButton();
                } else {
                    countingDown = true;
                    String text = String.format("%d%s", millis / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    smsCodeButton.setText(text);
                    smsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countdown.start();
    }

    /**
     * Restores the default label and main color and clears countingDown, so the next tap may
     * request a new code. Called on the last tick and when the SMS request fails.
     */
    private void resetSmsCodeButton() {
        countingDown = false;
        smsCodeButton.setText(R.string.login_btn_get_captcha);
        smsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id = v.getId();
        // This branch checks bindPhone only for emptiness, not length. The countingDown check
        // keeps a second request from going out while the previous countdown runs.
        if (id == R.id.tv_get_sscode) {
            //获取验证码
            if (EmptyUtils.isEmpty(bindPhone)) {
                ToastUtil.showLong(R.string.login_please_input_right_tel);
                phoneInput.requestFocus();
            } else if (countingDown) {
                ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
            } else {
                requestSmsCode(bindPhone);
            }
        } else if (id == R.id.img_get_piccode) {
            requestPicCode();
        } else if (id == R.id.iv_pwd_switch) {
            //密码明暗显示
            if (!passwordVisible) {
                pwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                newPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                pwdSwitch.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // After the input type is replaced, the cursor is placed after the last character;
            // empty text is skipped.
            if (newPwdInput.getText().length() > 0) {
                newPwdInput.setSelection(newPwdInput.getText().length());
            }

            passwordVisible = !passwordVisible;
        } else if (id == R.id.tv_expand_sscode) {
            //收缩切换
            if (smsCodeExpanded) {
                Drawable hold = getResources().getDrawable(R.drawable.hold_button);
                expandSmsCodeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, hold, null);
                failedSmsCodeLayout.setVisibility(View.VISIBLE);
            } else {
                Drawable expand = getResources().getDrawable(R.drawable.expand_button);
                expandSmsCodeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, expand, null);
                failedSmsCodeLayout.setVisibility(View.GONE);
            }
            smsCodeExpanded = !smsCodeExpanded;
        } else if (id == R.id.tv_dial) {
            //拨打电话
            DialUtil.getInstance().call(this, getString(R.string.customer_telephone));
        } else if (id == R.id.tv_ok) {
            // The SMS modes send smsCode as the captcha; TYPE_UNBIND and any other value send
            // picCode.
            if (type == TYPE_SET || type == TYPE_CHANGE) {
                submitPassword(smsCode);
            } else {
                submitPassword(picCode);
            }
        }
    }

    /**
     * Called by every watcher after each edit, and the rule depends on which group is visible.
     * With the phone group, bindPhone, smsCode and newPassword must be non-empty and bindPhone
     * exactly 11 characters, so a ten-character number keeps the button disabled. Otherwise
     * oldPassword, picCode and newPassword must be non-empty.
     */
    private void updateSubmitButton() {
        if (bindPhoneLayout.getVisibility() == View.VISIBLE) {
            if (!EmptyUtils.isEmpty(bindPhone) && !EmptyUtils.isEmpty(smsCode) && !EmptyUtils.isEmpty(newPassword) && bindPhone.length() == 11) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        } else {
            if (!EmptyUtils.isEmpty(oldPassword) && !EmptyUtils.isEmpty(picCode) && !EmptyUtils.isEmpty(newPassword)) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }

    /**
     * The countdown starts only after the server accepts the request. A failure shows the server
     * message and resets the button.
     */
    private void requestSmsCode(String bindPhone) {
        CaptchaApi.getInstance().requestSmsCaptcha(bindPhone, 7, new ResponseCallback<SmsCaptchaBean>() {
            @Override public void onSucceed(int what, SmsCaptchaBean smsCaptchaBean) {
                super.onSucceed(what, smsCaptchaBean);
                startCountdown();
            }

            @Override public void onFailed(int what, int statusCode, String failedMsg) {
                ToastUtil.showLong(failedMsg);
                resetSmsCodeButton();
            }
        });
    }

    /**
     * Loading takes two steps: the captcha request returns a bean, and its captchaUrl is then
     * fetched as a bitmap and shown in picCodeImage. The loading indicator wraps only the first
     * request, and the second fetch runs only for a non-empty bean.
     */
    private void requestPicCode() {
        CaptchaApi.getInstance().requestPicCaptcha(7, new ResponseCallback<PicCaptchaBean>() {
            @Override public void onSucceed(int what, PicCaptchaBean picCaptchaBean) {
                super.onSucceed(what, picCaptchaBean);
                if (!EmptyUtils.isEmpty(picCaptchaBean)) {
                    String captchaUrl = picCaptchaBean.captchaUrl;
                    CaptchaApi.getInstance().sendRequest(captchaUrl, new BitmapListener() {
                        @Override public void onSucceed(int what, Bitmap bitmap) {
                            super.onSucceed(what, bitmap);
                            picCodeImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            @Override public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(SetLoginPwdActivity.this, 0);
            }

            @Override public void onFailed(int what, int statusCode, String failedMsg) {
                ToastUtil.showLong(failedMsg);
            }

            @Override public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().dismiss(SetLoginPwdActivity.this, false);
            }
        });
    }

    /**
     * All four strings go into every request, whatever the mode. A field whose watcher never fired
     * is sent as null.
     */
    private void submitPassword(String captcha) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("phone", bindPhone);
        params.put("captcha", captcha);
        params.put("password", newPassword);
        params.put("oldPassword", oldPassword);

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.passwordSubmitLoginPassword);
        builder.setParams(params);
        // With the raw response requested, onSucceed treats resultObj as a JSON string and reads
        // errorCode and errorDesc itself.
        builder.setRawResponse(true);
        builder.setCallback(new ResponseCallback() {
            @Override public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(SetLoginPwdActivity.this, 0);
            }

            @Override public void onSucceed(int what, Object resultObj) {
                super.onSucceed(what, resultObj);
                JSONObject json = JSON.parseObject(resultObj.toString());
                String errorDesc = json.getString("errorDesc");
                // Only errorCode 0 counts as success; any other code is a failure even though the
                // request itself completed. errorDesc is shown in both cases.
                if (json.getIntValue("errorCode") == 0) {
                    UserSession.getInstance().setLoginPwdSet(true);
                    // The session is marked as having a login password before the logout chain
                    // starts.
                    autoLogin();
                } else if (type == TYPE_UNBIND) {
                    // 提交失败后刷新图片验证码
                    requestPicCode();
                }
                ToastUtil.showLong(errorDesc);
            }

            // This is the request-failure path. In unbind mode the picture captcha is reloaded so
            // the user can retry with a new code.
            @Override public void onFailed(int what, int statusCode, String failedMsg) {
                ToastUtil.showLong(failedMsg);
                if (!EmptyUtils.isEmpty(failedMsg)) {
                    ToastUtil.showLong(failedMsg);
                }

                if (type == TYPE_UNBIND) {
                    // 提交失败后刷新图片验证码
                    requestPicCode();
                }
            }

            @Override public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().dismiss(SetLoginPwdActivity.this, false);
            }
        });
        builder.build().execute();
    }

    /**
     * Records a tracking event for this page. The position string tells the three modes apart:
     * initViews passes "1", "2" or "3".
     */
    private void trackColPosition(String position) {
        String page_id = "48";
        Track track = new Track();
        track.setTrack_type("1").setPage_id(page_id).setPage_col("100162").setCol_position(position);
        TrackHelper.recordTrack(track);
    }

    /**
     * Calls logout. On a non-empty response the returned token is shown as a toast, the main
     * activity opens on its center tab, and this screen finishes. An empty response or a failure
     * leaves the user on this screen.
     */
    private void autoLogin() {
        // 登出
        LogoutManager.getInstance().logout(new ResponseCallback<LoginOutBean>() {
            @Override public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingManager.getInstance().show(SetLoginPwdActivity.this, 0);
            }

            @Override public void onSucceed(int what, LoginOutBean loginOutBean) {
                super.onSucceed(what, loginOutBean);
                if (!EmptyUtils.isEmpty(loginOutBean)) {
                    showToast(loginOutBean.token);

                    MainActivity.startCenterTab(SetLoginPwdActivity.this);
                    finish();
                }
            }

            @Override public void onFailed(int what, int statusCode, String failedMsg) {
                super.onFailed(what, statusCode, failedMsg);
                if (!EmptyUtils.isEmpty(failedMsg)) {
                    ToastUtil.showLong(failedMsg);
                }
            }

            @Override public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingManager.getInstance().dismiss(SetLoginPwdActivity.this, false);
            }
        });
    }

    /**
     * 根据触摸的位置，隐藏软键盘
     */
    @Override public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a tap. The event is
        // always passed to the superclass, so the touched view still receives it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (shouldHideKeyboard(view, motionEvent)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Compares the touch point with the focused field's rectangle in window coordinates, using
     * strict bounds. With left 40 and width 600, right is 640, so a touch at x 640 counts as
     * outside and returns true. A null focus or one that is not an EditText returns false.
     */
    private boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击位置如果是EditText的区域，忽略它，不收起键盘。
                return false;
            } else {
                return true;
            }
        }
        // 焦点不是EditText时不处理
        return false;
    }

    /**
     * A null window token skips the call. HIDE_NOT_ALWAYS leaves the keyboard up if it was forced
     * open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The countdown is removed from the scheduler only when one was created; countdown exists only
     * after a successful SMS request.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (!EmptyUtils.isEmpty(timer) && !EmptyUtils.isEmpty(countdown)) {
            timer.removeTask(countdown);
        }
    }

    /**
     * Attached only when no phone came from the intent; bindPhone then holds the typed text as-is,
     * without formatting.
     */
    private class PhoneWatcher implements ClearEditText.TextChangeListener {
        @Override public void beforeChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterChanged(Editable editable) {
            bindPhone = editable.toString();
            updateSubmitButton();
        }
    }

    /**
     * Like the other watchers, this copies its field's text into one String field and re-checks
     * the submit button, so the button follows every edit.
     */
    private class SmsCodeWatcher implements ClearEditText.TextChangeListener {
        @Override public void beforeChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterChanged(Editable editable) {
            smsCode = editable.toString();
            updateSubmitButton();
        }
    }

    /**
     * Feeds picCode, which only the TYPE_UNBIND rule and submit path read.
     */
    private class PicCodeWatcher implements ClearEditText.TextChangeListener {
        @Override public void beforeChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterChanged(Editable editable) {
            picCode = editable.toString();
            updateSubmitButton();
        }
    }

    /**
     * Feeds newPassword, which every mode requires before the button is enabled.
     */
    private class NewPwdWatcher implements ClearEditText.TextChangeListener {
        @Override public void beforeChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterChanged(Editable editable) {
            newPassword = editable.toString();
            updateSubmitButton();
        }
    }

    /**
     * Feeds oldPassword, which the button rule needs only when the phone group is hidden, but
     * which submitPassword sends in every mode.
     */
    private class OldPwdWatcher implements ClearEditText.TextChangeListener {
        @Override public void beforeChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterChanged(Editable editable) {
            oldPassword = editable.toString();
            updateSubmitButton();
        }
    }
}
