/*
 * Screen where the user types the SMS code sent to a phone number. parseIntent reads the phone,
 * the origin (register or forgot password) and two pass-through extras; initViews then binds the
 * views and calls setupViews, which needs those values. For a register origin setupViews starts
 * the 60-second resend countdown at once; for a forgot-password origin it first requests a code,
 * and the countdown starts once that request succeeds. The counting flag blocks new requests until
 * the last tick or a failed request resets the button. When the code is accepted (errorCode 0),
 * everything is forwarded to PwdSettingActivity, this screen finishes, and onDestroy removes the
 * timer task from the shared scheduler.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

@Instrumented
public class AuthCodeActivity extends BaseSearchActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in parseIntent. The phone is masked in the tip text and sent with
     * both the request and the check.
     */
    public final static String EXTRA_USER_PHONE = "user_phone";
    public final static String EXTRA_FROM_WHERE = "from_where";

    /**
     * 来自注册页面
     */
    public static final int FROM_REGISTER = 0;

    /**
     * 来自找回密码页面，忘记密码
     */
    public static final int FROM_FORGET_PWD = 1;

    /**
     * Used as the prefix of the scheduler task name (TAG + "time") in startCountdown.
     */
    private static final String TAG = AuthCodeActivity.class.getName();

    private TitleBar titleBar;
    public TextView label;
    public ClearEditText codeInput;
    public View failedPanel;
    public TextView getCodeButton;
    public TextView expandButton;
    public TextView dialButton;
    public TextView nextButton;

    /**
     * The scheduler comes from TaskScheduler.getInstance(). countDownTimer holds the most recently
     * added task so onDestroy can remove it.
     */
    private TaskScheduler timerManager;
    private TimedTask countDownTimer;

    /**
     * Flipped on every tap of expandButton. While it is false, a tap hides failedPanel and shows
     * the expand icon; the next tap shows the panel with the hold icon. The panel's first state
     * comes from the layout.
     */
    private boolean expanded = false;

    private String phone;
    private String refreshUrl;
    /**
     * String extra under the key "fromWhere". It is separate from the int fromWhere and is only
     * forwarded to PwdSettingActivity.
     */
    private String fromWhereExtra;//从哪里来

    //来自哪里，是找回密码页面还是注册页面
    private int fromWhere = FROM_REGISTER;

    //是否正在计数
    private boolean counting = false;

    /**
     * Starts the screen with no extras, so fromWhere stays FROM_REGISTER and phone is null; a
     * later requestCaptcha then only shows the "enter a valid phone" toast.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, AuthCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null bundle is skipped and the screen starts with no extras.
     */
    public static void start(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, AuthCodeActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_code;
    }

    /**
     * setupViews must run after the findViewById calls, because it dereferences every one of these
     * views.
     */
    @Override
    protected void initViews() {
        super.initViews();

        label = (TextView) findViewById(R.id.tv_auth_code_label);
        codeInput = (ClearEditText) findViewById(R.id.edt_auth_sscode);
        failedPanel = findViewById(R.id.ll_auth_code_failed_sscode);
        getCodeButton = (TextView) findViewById(R.id.tv_auth_code_get_sscode);
        expandButton = (TextView) findViewById(R.id.tv_auth_code_expand_sscode);
        dialButton = (TextView) findViewById(R.id.tv_auth_code_dial);
        nextButton = (TextView) findViewById(R.id.tv_auth_code_next);

        setupViews();
    }

    protected boolean hasSearchBar() {
        return false;
    }

    /**
     * Reads fromWhere (defaults to FROM_REGISTER when the extra is absent), the phone, and the
     * "REFRESHURL" and "fromWhere" strings. goToPwdSetting forwards the last two unchanged.
     */
    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        if (!EmptyUtils.isEmpty(intent)) {
            fromWhere = intent.getIntExtra(EXTRA_FROM_WHERE, FROM_REGISTER);

            phone = intent.getStringExtra(EXTRA_USER_PHONE);
            refreshUrl = intent.getStringExtra("REFRESHURL");
            fromWhereExtra = intent.getStringExtra("fromWhere");
        }
    }

    @Override
    protected void setupTitleBar(TitleBar title) {
        super.setupTitleBar(title);
        this.titleBar = title;
    }

    /**
     * Sets up the title, tip and listeners. It then either starts the countdown (register) or
     * requests a code now (forgot password); in the second case the countdown begins only when the
     * request succeeds.
     */
    private void setupViews() {
        if (!EmptyUtils.isEmpty(titleBar)) {
            titleBar.setTitle((fromWhere == FROM_REGISTER) ? getString(R.string.register_calmebex_account) : getString(R.string.forget_pwd_title));
        }

        // getTipText gets the masked phone, so the label never shows the full number.
        label.setText(getTipText(EmptyUtils.maskPhone(phone)));
        dialButton.setText(Html.fromHtml(getString(R.string.auth_code_failed_sscode2)));

        dialButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // Enables the next button only while the field is non-empty. Its state before the first
        // edit comes from the layout.
        codeInput.setOnTextWatcher(new ClearEditText.TextChangeListener() {

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterChanged(Editable s) {
                if (EmptyUtils.isEmpty(s.toString())) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });

        AppContext.getInstance().bindClearEditText(codeInput);

        //定时器管理类
        timerManager = TaskScheduler.getInstance();

        if (fromWhere == FROM_REGISTER) {
            startCountdown();
        } else {
            requestCaptcha(phone);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id = v.getId();
        // Routes clicks by view id: resend, toggle the help panel, dial customer service, or
        // verify the typed code.
        if (id == R.id.tv_auth_code_get_sscode) {
            requestCaptcha(phone);
        } else if (id == R.id.tv_auth_code_expand_sscode) {
            Drawable img;
            if (expanded) {
                img = getResources().getDrawable(R.drawable.hold_button);
                expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                failedPanel.setVisibility(View.VISIBLE);
            } else {
                img = getResources().getDrawable(R.drawable.expand_button);
                expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                failedPanel.setVisibility(View.GONE);
            }
            expanded = !expanded;

        } else if (id == R.id.tv_auth_code_dial) {
            AppContext.getInstance().dialPhone(this, getString(R.string.customer_telephone));

        } else if (id == R.id.tv_auth_code_next) {
            // Sends the field's current text as the code, even if it is empty.
            verifyCode(phone, codeInput.getText().toString());
        }
    }

    /**
     * Formats the tip with the phone when one is given. Otherwise it returns the raw string
     * resource without formatting it.
     */
    public String getTipText(String phone) {
        if (!EmptyUtils.isEmpty(phone)) {
            return String.format(getResources().getString(R.string.auth_code_tip_by_way), phone);
        } else {
            return getResources().getString(R.string.auth_code_tip_by_way);
        }
    }


    private void startCountdown() {
        // Adds a 60 000 ms (60 s) task to the scheduler, named with TAG plus "time".
        countDownTimer = timerManager.addTask(TAG + "time", 60 * 1000L);
        countDownTimer.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 is integer division. 1500 ms shows "1", and anything
                // under 1000 ms gives 0, which resets the button and clears counting.
                if (millisUntilFinished / 1000 == 0) {
                    resetCaptchaButton();
                } else {
                    // Set on every tick above zero seconds, so requestCaptcha refuses new requests
                    // until the countdown ends or a request fails.
                    counting = true;
                    String message = String.format("%d%s", millisUntilFinished / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    getCodeButton.setText(message);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countDownTimer.start();
    }

    /**
     * Clears counting and restores the button's "get code" text and main color, so a new request
     * is allowed again.
     */
    private void resetCaptchaButton() {
        counting = false;
        getCodeButton.setText(R.string.login_btn_get_captcha);
        getCodeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    /**
     * 刷新按钮请求验证码功能
     *
     * @param phone 请求验证码的手机号
     */
    private void requestCaptcha(final String phone) {
        // Checks the field this.phone, not the parameter. Both callers pass the field, so the two
        // always match here.
        if (EmptyUtils.isEmpty(this.phone)) {
            ToastUtil.showLong(getResources().getString(R.string.login_please_input_right_tel));
        } else if (counting) {
            ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
        } else {

            // Request type sent to the server: 3 for register, 13 for forgot password. verifyCode
            // uses the same mapping.
            int type = (fromWhere == FROM_REGISTER) ? 3 : 13;

            CaptchaApi.getInstance().requestSmsCaptcha(phone, type, new ResponseCallback<SmsCaptchaBean>() {
                @Override
                public void onSucceed(int what, SmsCaptchaBean result) {
                    super.onSucceed(what, result);
                    // The countdown starts only after the server accepts the request. A failure
                    // leaves counting false.
                    startCountdown();
                }

                @Override
                public void onFailed(int what, int error, String message) {
                    super.onFailed(what, error, message);
                    if (!EmptyUtils.isEmpty(message)) {
                        ToastUtil.showLong(message);
                    }
                    // Resetting on failure lets the user tap resend again right away.
                    resetCaptchaButton();
                }
            });
        }
    }

    /**
     * 校验短信认证码
     *
     * @param phone 电话号码
     * @param code 验证码
     */
    private void verifyCode(final String phone, final String code) {
        // Must match the type used in requestCaptcha: 3 for register, 13 otherwise.
        int type = (fromWhere == FROM_REGISTER) ? 3 : 13;

        CaptchaApi.getInstance().checkPhoneCaptcha(phone, code, type, new ResponseCallback() {
            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                // Loading is shown when the request starts and hidden in onResponseFinish.
                LoadingManager.getInstance().show(AuthCodeActivity.this, 0);
            }

            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                // The result is parsed from its toString as JSON. fastjson's getIntValue returns 0
                // for a missing errorCode, so such a reply is treated as success.
                JSONObject obj = JSON.parseObject(result.toString());
                String desc = obj.getString("errorDesc");
                int errorCode = obj.getIntValue("errorCode");
                if (errorCode == 0) {
                    // Only errorCode 0 moves on. Any other code shows errorDesc, if it is
                    // non-empty, and the user stays on this screen.
                    goToPwdSetting();
                } else {
                    if (!EmptyUtils.isEmpty(desc)) {
                        ToastUtil.showLong(desc);
                    }
                }
            }

            @Override
            public void onFailed(int what, int error, String message) {
                super.onFailed(what, error, message);
                if (!EmptyUtils.isEmpty(message)) {
                    ToastUtil.showLong(message);
                }
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                // Hides the loading shown in onRequestStart.
                LoadingManager.getInstance().setVisible(AuthCodeActivity.this, false);
            }
        });
    }

    /**
     * Reads the code from the input again at this moment and packs it with the origin, phone and
     * pass-through extras. finish() takes this screen off the back stack.
     */
    private void goToPwdSetting() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("from", fromWhere);
        mBundle.putString("username", phone);
        mBundle.putString("captcha", codeInput.getText().toString());
        mBundle.putString("REFRESHURL", refreshUrl);
        mBundle.putString("fromWhere", fromWhereExtra);

        PwdSettingActivity.start(this, mBundle);

        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN. The event is always passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Hides the keyboard when the touch falls outside the focused EditText. isTouchOutside
            // returns false when there is no focus, so v is non-null whenever hideKeyboard runs.
            if (isTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the view's rectangle from its position in the window plus its width and height, and
     * compares the event's x and y against it. The inequalities are strict, so a touch exactly on
     * an edge counts as outside. A null or non-EditText view gives false.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 收起键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null window token is skipped and nothing is hidden.
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the task stops further ticks from updating the destroyed screen's views. It is
        // skipped if no countdown was ever started.
        if (!EmptyUtils.isEmpty(timerManager) && !EmptyUtils.isEmpty(countDownTimer)) {
            timerManager.removeTask(countDownTimer);
        }
    }
}
