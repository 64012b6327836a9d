/*
 * Drives a password login screen: it reads the account, password and an optional SMS/mail or
 * picture captcha from edit fields, and text watchers copy the current values into fields. A click
 * on the login button hands those values to the host activity. onAccountChecked, called from
 * outside, takes a code that switches the form into picture-captcha mode or into phone or mail
 * verification mode. Those modes change which inputs are visible, and so what updateLoginButton
 * requires. Sending an SMS or mail code goes through CaptchaApi and, on success, starts a
 * 60-second countdown. initView must run first, since it binds every view and the listeners the
 * rest relies on.
 */
package com.rt.market.fresh.account.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.json.parser.ResponseParser;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.AccountCallback;
import com.rt.market.fresh.account.activity.ForgetPwdActivity;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.MailCaptchaBean;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.lang.reflect.Field;

import lib.core.callback2.BitmapListener;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

/**
 * 登录密码输入界面
 */
@Instrumented
public class LoginFragment extends BaseSearchFragment implements View.OnClickListener {
    private static final String TAG = LoginFragment.class.getName();
    public ClearEditText accountEdit;
    public ClearEditText passwordEdit;
    public ImageView switchPwdIcon;
    private boolean passwordVisible = false;
    /**
     * Armed by the second touch event on the account field; the next key press or text change then
     * wipes the prefilled account.
     */
    private boolean accountCleared = false;
    /**
     * Raw account value passed to login; it starts as the last login username and is only
     * overwritten from the field once autoFill is false, so the formatted prefill shown on screen
     * is never sent in its place.
     */
    private String account;
    private String password;
    private String smsCode;
    private String picCode;
    public SimpleDraweeView picCodeImage;
    public TextView loginButton;
    public TextView getSmsCodeText;
    public TextView statusTipText;
    public View picCodeContainer;
    public View smsContainer;
    public View picCodeLine;
    public View smsLine;
    /**
     * Set only by onAccountChecked for code 9004; isPhoneLogin and the captcha send paths read
     * phone and mail from it.
     */
    private UserInfoBean userInfo;
    public ClearEditText smsEdit;
    public ClearEditText picCodeEdit;
    private TaskScheduler timerLoader;
    private TimedTask countDownTimer;
    public View forgetPwdView;
    /**
     * True while a countdown tick is showing remaining seconds; the get-code click refuses to
     * resend while it is set.
     */
    private boolean counting = false;
    /**
     * Stays true until the user clears the prefilled account, so the watcher does not copy the
     * formatted display text into account.
     */
    private boolean autoFill = true;

    @Override
    protected void onArgumentsReady(Bundle bundle) {
        super.onArgumentsReady(bundle);
    }

    @Override
    protected boolean interceptCreate(Bundle bundle) {
        return super.interceptCreate(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_fn_pwd;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        forgetPwdView = root.findViewById(R.id.tv_login_forget_pwd);
        accountEdit = (ClearEditText) root.findViewById(R.id.et_login_account);
        passwordEdit = (ClearEditText) root.findViewById(R.id.edt_login_pwd);
        switchPwdIcon = (ImageView) root.findViewById(R.id.iv_login_switch_password);
        smsContainer = root.findViewById(R.id.ll_login_sscode_content);
        smsEdit = (ClearEditText) root.findViewById(R.id.edt_login_sscode);
        getSmsCodeText = ((TextView) root.findViewById(R.id.tv_login_get_sscode));
        smsLine = root.findViewById(R.id.view_login_sscode_line);
        picCodeContainer = root.findViewById(R.id.ll_login_piccode_content);
        picCodeEdit = ((ClearEditText) root.findViewById(R.id.edt_login_piccode));
        picCodeImage = ((SimpleDraweeView) root.findViewById(R.id.img_login_get_piccode));
        picCodeLine = root.findViewById(R.id.view_login_piccode_line);
        statusTipText = ((TextView) root.findViewById(R.id.tv_login_tip_status_change));
        loginButton = (TextView) root.findViewById(R.id.tv_login);
        bindListeners();
    }

    protected boolean keepAlive() {
        return false;
    }

    private void bindListeners() {
        // account must be loaded before getDefaultAccount below, which formats it for display.
        account = UserSession.getInstance().getLastLoginUsername();
        forgetPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getSmsCodeText.setOnClickListener(this);
        picCodeImage.setOnClickListener(this);
        switchPwdIcon.setOnClickListener(this);
        accountEdit.setOnTextWatcher(new AccountWatcher());
        passwordEdit.setOnTextWatcher(new PasswordWatcher());
        smsEdit.setOnTextWatcher(new SmsCodeWatcher());
        picCodeEdit.setOnTextWatcher(new PicCodeWatcher());
        // Setting the text here fires AccountWatcher, but autoFill is still true, so account keeps
        // the raw stored value.
        accountEdit.setText(getDefaultAccount());
        accountEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When armed by the touch listener, any key event on a non-empty field clears it
                // first; returning false lets the key still be typed into the now empty field.
                if (!EmptyUtils.isEmpty(accountEdit.getText().toString()) && accountCleared == true) {
                    accountEdit.setText("");
                }
                return false;
            }
        });
        // 第二次触摸账号输入框后，下一次输入会清空原账号
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            // Counts every touch event delivered to the field, not distinct taps, and arms the
            // clear only when the count is exactly 2, so later touches never re-arm it.
            int touchCount = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchCount++;
                if (touchCount == 2) {
                    accountCleared = true;
                }
                return false;
            }
        });
        // Reset after the listeners are attached, so the initial setText cannot have armed a
        // clear.
        accountCleared = false;
        timerLoader = TaskScheduler.getInstance();
    }

    private void startCountDown() {
        // Each call registers a new 60,000 ms task under the same key; only the most recent one is
        // kept in countDownTimer and removed in onDestroy.
        countDownTimer = timerLoader.addTask(TAG + "time", 60 * 1000L);
        countDownTimer.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long millis) {
                // Integer division: a tick at 45300 ms shows "45" followed by the suffix string,
                // and any tick under 1000 ms counts as finished and restores the button.
                if (millis / 1000 == 0) {
                    resetSmsButton();
                } else {
                    counting = true;
                    String pre = String.format("%d%s", millis / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    getSmsCodeText.setText(pre);
                    getSmsCodeText.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countDownTimer.start();
    }

    private void resetSmsButton() {
        counting = false;
        getSmsCodeText.setText(R.string.login_btn_get_captcha);
        getSmsCodeText.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        // Clears the support Fragment's private child manager field before detaching, so a later
        // attach builds a new child manager instead of reusing one tied to the old host; if the
        // field does not exist or cannot be set, detaching fails with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, LoginFragment.class);
        Track track = null;

        switch (v.getId()) {
            case R.id.tv_login_forget_pwd:
                track = new Track();
                track.setTrack_type("2").setPage_id("29").setPage_col("100139");
                TrackHelper.recordTrack(track);

                ForgetPwdActivity.start(getActivity());

                break;
            case R.id.tv_login:
                ((AccountCallback) getActivity()).onResult(account, password, picCode, smsCode);
                break;
            case R.id.iv_login_switch_password:
                if (!passwordVisible) {
                    switchPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    // The visible variant is set without a class flag, while the hidden branch
                    // combines the password variant with TYPE_CLASS_TEXT.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    switchPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type moves the cursor, so it is put back at the end of any
                // existing text.
                if (passwordEdit.getText().length() > 0) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                passwordVisible = !passwordVisible;
                break;
            case R.id.tv_login_get_sscode:
                // Only checks that the field is non-empty; the code is sent to the phone or mail
                // stored in userInfo, not to the typed text.
                if (EmptyUtils.isEmpty(accountEdit.getText().toString().trim())) {
                    ToastUtil.showLong(getResources().getString(isPhoneLogin() ? R.string.login_please_input_right_tel : R.string.login_please_input_right_mail));
                    accountEdit.requestFocus();
                } else {
                    if (counting) {
                        ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
                    } else {
                        // Phone is preferred when userInfo carries one; otherwise the mail address
                        // is used.
                        if (isPhoneLogin()) {
                            sendSmsCaptcha(userInfo.phone);
                        } else {
                            sendMailCaptcha(userInfo.mail);
                        }
                    }
                }
                break;
            case R.id.img_login_get_piccode:
                refreshPicCaptcha();
                break;
        }
    }

    private class AccountWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            // Runs on every edit, so the button state always follows the current field contents.
            updateLoginButton();
            // When armed, the flag is cleared before calling setText, so the nested afterChanged
            // that setText triggers skips this block; autoFill then turns off for good, and
            // account follows the field from here on (starting at "").
            if (accountCleared == true) {
                accountCleared = false;
                if (!EmptyUtils.isEmpty(account)) {
                    accountEdit.setText("");
                }
                autoFill = false;
            }
            if (!autoFill) {
                account = accountEdit.getText().toString().trim();
            }
        }
    }

    private class PasswordWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int before, int start, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            updateLoginButton();
            // Stored untrimmed, although updateLoginButton checks the trimmed text; a password of
            // only spaces keeps the button disabled but would still be sent as typed.
            password = s.toString();
        }
    }

    private class SmsCodeWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int before, int start, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            updateLoginButton();
            smsCode = s.toString();
        }
    }

    private class PicCodeWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int before, int start, int count) {

        }

        @Override
        public void afterChanged(Editable s) {
            updateLoginButton();
            picCode = s.toString();
        }
    }

    /**
     * Checks run in order and the first failing one disables the button: a visible but empty SMS
     * field, then a visible but empty picture field, then an account or password that is empty
     * after trimming. For example, in picture mode with account and password filled but no picture
     * code, the button stays disabled.
     */
    private void updateLoginButton() {
        if (smsContainer.getVisibility() == View.VISIBLE && EmptyUtils.isEmpty(smsEdit.getText().toString())) {
            loginButton.setEnabled(false);
        } else if (picCodeContainer.getVisibility() == View.VISIBLE && EmptyUtils.isEmpty(picCodeEdit.getText().toString())) {
            loginButton.setEnabled(false);
        } else if (EmptyUtils.isEmpty(accountEdit.getText().toString().trim()) || EmptyUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Only the displayed text is formatted; account keeps the unformatted value. A value that is
     * neither a phone number nor an email is shown unchanged.
     */
    private String getDefaultAccount() {
        String result = account;
        if (EmptyUtils.isPhoneNumber(account)) {
            result = EmptyUtils.formatPhoneNumber(account);
        } else if (EmptyUtils.isEmail(account)) {
            result = EmptyUtils.formatEmail(account);
        }
        return result;
    }

    private boolean isPhoneLogin() {
        // True only when userInfo was received and its phone is non-empty; in every other case the
        // mail path is taken.
        return !EmptyUtils.isEmpty(userInfo) && !EmptyUtils.isEmpty(userInfo.phone) ? true : false;
    }

    /**
     * Phone and mail modes share the SMS input row and differ only in hint and tip text; both hide
     * the picture row, so its field no longer blocks the button.
     */
    private void showPhoneCaptchaMode() {
        picCodeContainer.setVisibility(View.GONE);
        picCodeLine.setVisibility(View.GONE);
        smsContainer.setVisibility(View.VISIBLE);
        smsLine.setVisibility(View.VISIBLE);
        statusTipText.setVisibility(View.VISIBLE);
        smsEdit.setHint(getResources().getString(R.string.login_hint_input_ss_code));
        statusTipText.setText(getResources().getString(R.string.login_tip_sms_authentication));
        updateLoginButton();
    }

    private void showMailCaptchaMode() {
        picCodeContainer.setVisibility(View.GONE);
        picCodeLine.setVisibility(View.GONE);
        smsContainer.setVisibility(View.VISIBLE);
        smsLine.setVisibility(View.VISIBLE);
        statusTipText.setVisibility(View.VISIBLE);
        smsEdit.setHint(getResources().getString(R.string.login_hint_input_email_code));
        statusTipText.setText(getResources().getString(R.string.login_tip_mail_authentication));
        updateLoginButton();
    }

    /**
     * Hides the tip text and loads a fresh picture, which also empties the picture field, so the
     * button stays disabled until a code is typed.
     */
    private void showPicCaptchaMode() {
        smsContainer.setVisibility(View.GONE);
        smsLine.setVisibility(View.GONE);
        picCodeContainer.setVisibility(View.VISIBLE);
        picCodeLine.setVisibility(View.VISIBLE);
        statusTipText.setVisibility(View.GONE);
        refreshPicCaptcha();
        updateLoginButton();
    }

    /**
     * Only the values 9003 and 9004 of errorCount are handled; any other value leaves the form as
     * it is.
     */
    public void onAccountChecked(int maxErrorCount, int errorCount, UserInfoBean userInfo) {
        if (errorCount == 9003) {
            showForgetPwdDialog();
            showPicCaptchaMode();
        } else if (errorCount == 9004) {
            // With code 9004 but no userInfo, or a userInfo with neither phone nor mail, no
            // verification row is shown and userInfo may stay null.
            if (!EmptyUtils.isEmpty(userInfo)) {
                this.userInfo = userInfo;
                //手机号不为空时用手机验证，否则用邮箱验证
                if (!EmptyUtils.isEmpty(userInfo.phone)) {
                    showPhoneCaptchaMode();
                } else if (!EmptyUtils.isEmpty(userInfo.mail)) {
                    showMailCaptchaMode();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records a page view each time the fragment becomes visible, and hides the keyboard when
        // it is hidden.
        if (isVisibleToUser) {

            Track track = new Track();
            track.setTrack_type("1").setPage_id("29").setPage_col("100137").setCol_position("2");
            TrackHelper.recordTrack(track);

        } else {
            AppContext.getInstance().hideSoftInput(this.getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //处理输入法
        AppContext.getInstance().hideSoftInput(this.getActivity());
        // Removing the task stops further ticks from writing to views after the fragment is
        // destroyed.
        if (!EmptyUtils.isEmpty(timerLoader) && !EmptyUtils.isEmpty(countDownTimer))
            timerLoader.removeTask(countDownTimer);
    }

    private void sendSmsCaptcha(String phone) {
        CaptchaApi.getInstance().requestSmsCaptcha(phone, 2, new ResponseCallback<SmsCaptchaBean>() {

            @Override
            public void onSucceed(int responseCode, SmsCaptchaBean data) {
                super.onSucceed(responseCode, data);
                // The countdown starts only after the server accepts the request; a failure shows
                // the server message, if any, and restores the button.
                startCountDown();
            }

            @Override
            public void onFailed(int responseCode, int errorCode, String errorMsg) {
                super.onFailed(responseCode, errorCode, errorMsg);
                if (!EmptyUtils.isEmpty(errorMsg)) {
                    ToastUtil.showLong(errorMsg);
                }
                resetSmsButton();
            }
        });
    }

    private void refreshPicCaptcha() {
        // Clearing the field first makes the old answer disappear along with the old picture, and
        // through the watcher it disables the login button.
        picCodeEdit.setText("");
        CaptchaApi.getInstance().requestPicCaptcha(2, new ResponseCallback<PicCaptchaBean>() {
            @Override
            public void onSucceed(int responseCode, PicCaptchaBean data) {
                super.onSucceed(responseCode, data);
                if (!EmptyUtils.isEmpty(data)) {
                    String captchaUrl = data.captchaUrl;
                    // Two-step load: the first response carries only a URL, which is then fetched
                    // as a bitmap; a failed bitmap fetch leaves the previous picture in place.
                    CaptchaApi.getInstance().sendRequest(captchaUrl, new BitmapListener() {
                        @Override
                        public void onSucceed(int responseCode, Bitmap data) {
                            super.onSucceed(responseCode, data);
                            picCodeImage.setImageBitmap(data);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int responseCode, int errorCode, String errorMsg) {
                super.onFailed(responseCode, errorCode, errorMsg);
                if (!EmptyUtils.isEmpty(errorMsg)) {
                    ToastUtil.showLong(errorMsg);
                }
            }
        });
    }

    private void sendMailCaptcha(String email) {
        // The untyped callback receives the raw response body, which is parsed into FMResponse
        // here; an empty body does nothing, so the button keeps its current text.
        CaptchaApi.getInstance().requestMailCaptcha(email, 1, new ResponseCallback() {
            @Override
            public void onSucceed(int responseCode, Object data) {
                super.onSucceed(responseCode, data);
                if (!EmptyUtils.isEmpty(data)) {
                    FMResponse response = ResponseParser.parse(data.toString(), MailCaptchaBean.class);
                    // Error code 0 starts the countdown and any other code restores the button;
                    // the server's description is shown in either case when present.
                    if (response.errorCode == 0) {
                        startCountDown();
                    } else {
                        resetSmsButton();
                    }
                    if (!EmptyUtils.isEmpty(response.errorDesc)) {
                        ToastUtil.showLong(response.errorDesc);
                    }
                }
            }
        });
    }

    /**
     * The positive button leads to the forgot-password screen, and the negative button only closes
     * the dialog.
     */
    public void showForgetPwdDialog() {
        new MaterialDialog.Builder(getActivity()).title(getString(R.string.hint))
                .content(getResources().getString(R.string.dialog_forget_pwd))
                .positiveText(getString(R.string.dialog_find_pwd))
                .negativeText(getString(R.string.confirm))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        ForgetPwdActivity.start(getActivity());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }
}
