/*
 * Phone number and SMS code login screen: the user enters a number, requests a code, types it, and
 * the login button hands both to LoginActivity.loginWithPassword. The phone field starts with a
 * masked form of the number taken from LoginActivity.regPhone or the last logged-in username,
 * while the full value stays in the phone field; PhoneTextWatcher keeps the two in step and
 * replaces the masked text once the user edits it. A successful code request starts a 60-second
 * countdown on the shared TaskScheduler, and while counting is true further requests are refused.
 * The notice text and link shown in protocolText are fetched when the views are set up.
 */
package com.rt.market.fresh.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.lang.reflect.Field;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.KeyboardUtil;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

/**
 * Descriptions:登录界面Fragment
 */
@Instrumented
public class LoginFragment2 extends BaseSearchFragment implements View.OnClickListener {
    /**
     * Prefix of the countdown task's name in the shared TaskScheduler.
     */
    private static final String TAG = LoginFragment2.class.getName();
    public ClearEditText phoneEdit; // 手机号输入框
    public TextView getSmsCodeButton; // 获取短信验证码
    public ClearEditText smsEdit; // 短信验证码输入框
    public TextView protocolText; // 登录注册协议
    public TextView loginButton; // 登录按钮

    private TaskScheduler taskScheduler;
    private TimedTask timedTask;
    /**
     * Number actually sent for the code request and login; the field may show only a masked form,
     * so the click handlers read this instead of the field.
     */
    private String phone = ""; // 手机号
    /**
     * Kept equal to the code field's text by SmsTextWatcher.
     */
    private String smsCode = ""; // 短信验证码
    /**
     * True while the countdown shows remaining seconds; a code request made then is refused with a
     * toast.
     */
    private boolean counting = false; // 计时状态
    /**
     * Set on the second touch event of the phone field and consumed by PhoneTextWatcher, which
     * then rewrites an edited masked number.
     */
    private boolean maskTouched = false; //脱敏文字有手动点击过
    /**
     * Filled from the protocol response; until that succeeds the protocol click opens an empty
     * link.
     */
    private String protocolUrl = "";

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initViews();
    }

    private void initViews() {
        phoneEdit = (ClearEditText) contentView.findViewById(R.id.edt_login_phone);
        getSmsCodeButton = (TextView) contentView.findViewById(R.id.tv_login_get_sscode);
        smsEdit = (ClearEditText) contentView.findViewById(R.id.edt_login_sscode);
        protocolText = (TextView) contentView.findViewById(R.id.tv_login_protocol);
        loginButton = (TextView) contentView.findViewById(R.id.tv_login);

        loginButton.setOnClickListener(this);
        getSmsCodeButton.setOnClickListener(this);

        phoneEdit.setOnTextWatcher(new PhoneTextWatcher());
        // The host must be LoginActivity, as this cast and the login click both assume; a number
        // from registration takes precedence over the remembered account.
        if (!(EmptyUtils.isEmpty(((LoginActivity) getActivity()).regPhone))) {
            this.phone = ((LoginActivity) getActivity()).regPhone;
        } else {
            this.phone = getDefaultAccount();
        }
        // The field displays EmptyUtils.maskPhone of the number, while phone keeps the value
        // itself.
        phoneEdit.setText(EmptyUtils.maskPhone(this.phone));
        // Any key event while the text contains '*' wipes the field, so typing replaces a masked
        // number instead of editing it; returning false lets the key still be handled.
        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String content = phoneEdit.getText().toString();
                if (!EmptyUtils.isEmpty(content) && content.contains("*")) {
                    phoneEdit.setText("");
                }
                return false;
            }
        });
        // The counter belongs to this listener and is never reset, so maskTouched is set only when
        // the second touch event arrives.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            int touchCount = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchCount++;
                if (touchCount == 2) {
                    maskTouched = true;
                }
                return false;
            }
        });
        maskTouched = false;
        smsEdit.setOnTextWatcher(new SmsTextWatcher());
        protocolText.setOnClickListener(this);

        taskScheduler = TaskScheduler.getInstance();

        loadProtocol();

    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * 开始短信验证码计时
     */
    private void startCountDown() {
        // Registers a 60 000 ms task named from TAG; each tick divides the value by 1000, so 59
        // 500 shows "59" followed by the resend text and any value under 1000 resets the button.
        timedTask = taskScheduler.addTask(TAG + "time", 60 * 1000L);
        timedTask.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long time) {
                if (time / 1000 == 0) {
                    resetSmsButton();
                } else {
                    counting = true;
                    String text = String.format("%d%s", time / 1000,getResources().getString(
                            R.string.login_refresh_auth_sscode));
                    getSmsCodeButton.setText(text);
                    getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        timedTask.start();
    }

    /**
     * 重置短信验证码按钮
     */
    private void resetSmsButton() {
        // Clearing counting is what lets the next tap call sendSmsCaptcha again.
        counting = false;
        getSmsCodeButton.setText(R.string.login_btn_get_captcha);
        getSmsCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static LoginFragment2 newInstance() {
        LoginFragment2 fragment = new LoginFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        try {
            // Clears the support Fragment's private child FragmentManager field through reflection
            // before the normal detach; a missing or inaccessible field is rethrown as an
            // unchecked exception.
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
    public void onDestroy() {
        super.onDestroy();
        // Removes the countdown task from the scheduler only if a code was ever requested, then
        // closes the keyboard.
        if (!EmptyUtils.isEmpty(taskScheduler)) {
            if (!EmptyUtils.isEmpty(timedTask)) {
                taskScheduler.removeTask(timedTask);
            }
        }
        KeyboardUtil.getInstance().hideSoftInput(getActivity());
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, LoginFragment2.class);
        switch (view.getId()) {
            case R.id.tv_login_get_sscode:
                // The emptiness check reads the field, but the request sends phone, so a displayed
                // masked number still sends the full value.
                if (EmptyUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showLong(getResources().getString(R.string.login_please_input_right_tel));
                    phoneEdit.requestFocus();
                } else {
                    if (counting) {
                        ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
                    } else {
                        sendSmsCaptcha(phone);
                    }
                }
                break;
            // Login passes the stored phone and smsCode, not the field texts.
            case R.id.tv_login:
                ((LoginActivity) getActivity()).loginWithPassword(phone, smsCode);
                break;
            case R.id.tv_login_protocol:
                // Opens the notice link in the web activity, passing protocolUrl under the "URL"
                // extra.
                Intent intent = new Intent(getActivity(), FMWebActivity.class);
                intent.putExtra("URL", protocolUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * Replaces the stored number without changing the displayed text.
     */
    public void setPhone(String phoneStr) {
        this.phone = phoneStr;
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButton() {
        // Enabled only when both fields contain text; their content is not validated here.
        if (!EmptyUtils.isEmpty(phoneEdit.getText().toString()) && !EmptyUtils.isEmpty(smsEdit.getText().toString())) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private String getDefaultAccount() {
        // The last login username is used only when phone is empty, and the result is empty unless
        // it passes EmptyUtils.isPhoneNumber; a saved username that is not a phone number leaves
        // the field blank.
        String account = EmptyUtils.isEmpty(phone) ? UserSession.getInstance().getLastLoginUsername() : phone;
        if (EmptyUtils.isPhoneNumber(account)) {
            return account;
        } else {
            return "";
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible records a page view unless the config says the login page was already
        // tracked; becoming hidden closes the keyboard.
        if (isVisibleToUser) {
            if (!AppConfig.getInstance().isLoginPageTracked()) {
                Track track = new Track();
                track.setTrack_type("1").setPage_id("29")
                        .setPage_col("100137")
                        .setCol_position("1");
                TrackHelper.recordTrack(track);
            }
        } else {
            KeyboardUtil.getInstance().hideSoftInput(getActivity());
        }
    }

    private void sendSmsCaptcha(String mobile) {
        // Success starts the countdown; failure shows the server message when there is one and
        // resets the button so the user can retry.
        CaptchaApi.getInstance().requestSmsCaptcha(mobile, 1, new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                startCountDown();
            }

            @Override
            public void onFailed(int what, int resultCode, String errorString) {
                super.onFailed(what, resultCode, errorString);
                if (!EmptyUtils.isEmpty(errorString)) {
                    ToastUtil.showLong(errorString);
                }
                resetSmsButton();
            }
        });
    }

    private void loadProtocol(){
        // Fetches the notice shown on this screen; a non-empty response replaces protocolText with
        // its HTML-rendered loginMsg and stores agreementUrl for the protocol click.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.loginRegistMsg);
        builder.setResponseClass(LoginRegisterProtocolBean.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                LoginRegisterProtocolBean registerProtocolBean = (LoginRegisterProtocolBean)result;
                if (!EmptyUtils.isEmpty(registerProtocolBean)) {
                    protocolText.setText(Html.fromHtml(registerProtocolBean.loginMsg));
                    protocolUrl = registerProtocolBean.agreementUrl;
                }
            }

            @Override
            public void onFailed(int what, int resultCode, String errString) {
                super.onFailed(what, resultCode, errString);
                if (!EmptyUtils.isEmpty(errString)) {
                    ToastUtil.showLong(errString);
                }
            }
        });
        ApiRequest request = builder.build();
        request.execute();
    }

    /**
     * Keeps phone in step with the field and rewrites a masked number once edited; beforeChanged
     * records where an edit starts and how many characters it inserts.
     */
    private class PhoneTextWatcher implements ClearEditText.TextChangeListener {
        private int changeStart = 0; // 文字变化开始位置
        private int changeCount = 0; // 文字变化数量
        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {
            changeStart = start;
            changeCount = after;
        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterChanged(Editable editable) {
            updateLoginButton();
            // Unmasked text is copied straight into phone; masked text is reworked only after
            // maskTouched was set, otherwise phone is left as it was.
            if(!(phoneEdit.getText().toString().trim()).contains("*")) {
                phone = phoneEdit.getText().toString().trim();
            } else if (maskTouched) {
                String content = phoneEdit.getText().toString().trim();
                String addString = "";
                // Example: an 11-character phone shown as 11 masked characters; typing one digit
                // at the end makes content 12 long, so addString is that digit and the field is
                // replaced by the characters inserted from changeStart, with the cursor placed
                // after them.
                if (phone.length() < content.length()) {
                    addString = content.substring(phone.length());
                }
                // Added text containing '*', or no added text at all, as after a deletion or
                // same-length change, clears the field.
                if (addString.trim().contains("*")) {
                    phoneEdit.setText("");
                } else if(!EmptyUtils.isEmpty(addString)) {
                    phoneEdit.setText(content.substring(changeStart,changeStart+changeCount));
                    phoneEdit.setSelection(addString.length());
                } else {
                    phoneEdit.setText("");
                }
                // Cleared after the rewrite, so a later masked edit is left alone until
                // maskTouched is set again.
                maskTouched = false;
            }
        }
    }

    private class SmsTextWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterChanged(Editable editable) {
            // The button state is recomputed first, then smsCode takes the field's current text.
            updateLoginButton();
            smsCode = editable.toString();
        }
    }
}
