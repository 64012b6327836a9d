/*
 * Runs the phone registration screen. Four ClearEditText watchers copy the phone, captcha,
 * password and confirmation text into fields, and each edit rechecks whether the register button
 * may be enabled, which also needs the protocol checkbox. The captcha button asks CaptchaApi for
 * an SMS code and, on success, starts a 60-second countdown on the shared TaskScheduler that
 * relabels the button. Registering sends the four values through AccountService, stores the
 * returned session in AppConfig and opens the main screen, while error 4001 offers a jump to
 * login. onDestroy removes any countdown task.
 */
package com.rt.market.fresh.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.account.bean.RegisterBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.account.service.AccountService;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.LoginStateManager;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.view.ProtocolTextView;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.track.TrackHelper;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.DensityUtil;
import lib.core.util.TaskScheduler;
import lib.core.util.ToastUtils;
import lib.core.util.TimedTask;

/**
 * 快速注册界面
 */
public class RegisterNewActivity extends BaseSearchActivity implements View.OnClickListener {

    /**
     * Forms the countdown task key: the simple class name followed by "time".
     */
    private static final String TAG = RegisterNewActivity.class.getSimpleName();
    /** 传入的跳转url*/
    private String refreshUrl;

    private String fromWhere;                                           // 来自哪个页面
    private ClearEditText phoneEdit;
    private TextView getCaptchaButton;
    private ClearEditText captchaEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private ImageView passwordToggle;
    private ImageView confirmPasswordToggle;
    public ImageView protocolCheckImage;
    private ProtocolTextView protocolText;
    private TextView registerButton;
    private TextView expandCaptchaButton;
    private LinearLayout failedCaptchaLayout;

    /**
     * Mirrors of the edit texts, written only by the afterChanged callbacks set up in initViews.
     * They stay null until the matching field is first edited, and register and requestCaptcha
     * send them as they are.
     */
    private String phone;
    private String captcha;
    private String password;
    private String confirmPassword;

    /**
     * Tell whether each password field currently shows plain text; onClick flips them after
     * switching the input type and eye icon.
     */
    boolean passwordVisible;
    boolean confirmPasswordVisible;

    /**
     * Set true on every tick that still has whole seconds left, and back to false by
     * resetCaptchaButton.
     */
    private boolean captchaCounting = false;
    /**
     * Flipped by tapping the checkbox image; updateRegisterButton requires it to be true.
     */
    private boolean protocolAgreed =false;

    /** 发送短信的Timer*/
    private TimedTask countDownTimer;
    /**
     * Shared scheduler fetched in initViews; startCountDown adds the task to it and onDestroy
     * removes the task from it.
     */
    private TaskScheduler timerManager;

    /**
     * Starts the screen from another activity, copying any extras from bundle, such as REFRESHURL
     * and fromWhere, which parseIntent reads; a null bundle starts it with no extras.
     */
    public static void start(Activity context, Bundle bundle) {
        Intent intent = new Intent(context,RegisterNewActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(final Bundle savedInstanceState, final Intent data) {
        super.parseIntent(savedInstanceState, data);
        // Both extras are read only when an intent is present; otherwise refreshUrl stays null and
        // the already-registered dialog forwards a null REFRESHURL to login.
        if (!ObjectUtils.isEmpty(data)) {
            refreshUrl = data.getStringExtra("REFRESHURL");
            //该页面来自哪
            fromWhere = data.getStringExtra("fromWhere");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void initViews() {
        super.initViews();
        phoneEdit = (ClearEditText) findViewById(R.id.edt_phone);
        getCaptchaButton = (TextView) findViewById(R.id.tv_get_sscode);
        captchaEdit = (ClearEditText) findViewById(R.id.edt_sscode);
        passwordEdit = (ClearEditText) findViewById(R.id.edt_pwd);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.edt_confirm_pwd);
        passwordToggle = (ImageView) findViewById(R.id.iv_switch_password);
        confirmPasswordToggle = (ImageView) findViewById(R.id.iv_switch_password1);
        protocolCheckImage = (ImageView) findViewById(R.id.img_register_agree_protocol);
        protocolText = (ProtocolTextView)findViewById(R.id.tv_protocol);
        registerButton = ((TextView) findViewById(R.id.tv_register));
        expandCaptchaButton = (TextView) findViewById(R.id.tv_expand_sscode);
        failedCaptchaLayout = (LinearLayout) findViewById(R.id.ll_failed_sscode);
        getCaptchaButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        protocolCheckImage.setOnClickListener(this);
        expandCaptchaButton.setOnClickListener(this);
        // Each watcher acts only after a change: it copies the new text into its field and
        // rechecks the register button, so the button follows the latest values plus
        // protocolAgreed.
        phoneEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {

            @Override
            public void afterChanged(Editable string) {
                phone = string.toString();
                updateRegisterButton();
            }

            @Override
            public void beforeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {

            }
        });
        captchaEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {

            @Override
            public void afterChanged(Editable string) {
                captcha = string.toString();
                updateRegisterButton();
            }

            @Override
            public void beforeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The hint is a SpannableString so its bracketed rules can be drawn smaller than the
        // prompt; see buildPasswordHint.
        passwordEdit.setHint(buildPasswordHint());
        passwordEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {

            @Override
            public void afterChanged(Editable string) {
                password = string.toString();
                updateRegisterButton();
            }

            @Override
            public void beforeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {

            }
        });
        confirmPasswordEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {

            @Override
            public void afterChanged(Editable string) {
                confirmPassword = string.toString();
                updateRegisterButton();
            }

            @Override
            public void beforeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Starts disabled because no field has text yet and the protocol is unchecked;
        // updateRegisterButton is what re-enables it.
        registerButton.setEnabled(false);

        timerManager = TaskScheduler.getInstance();

        // Records a page visit track with fixed type, page and column ids each time the views are
        // built.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("31").setPage_col("100141");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.register));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Fetches the protocol wording shown under the form once the screen's data loading begins.
        requestProtocol();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sscode:
                // Sends whatever phone text has been typed, which is null if the field was never
                // edited; the reply decides whether the countdown starts.
                requestCaptcha(phone);
                break;
            case R.id.iv_switch_password:
                // Showing switches to visible-password input and the open-eye icon, while hiding
                // restores text-plus-password input and the closed-eye icon. The flag flips last,
                // so the next tap takes the other branch.
                if (!passwordVisible) {
                    passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordVisible = !passwordVisible;
                break;
            case R.id.iv_switch_password1:

                if (!confirmPasswordVisible) {
                    confirmPasswordToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_open));
                    confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordToggle.setImageDrawable(getResources().getDrawable(R.drawable.eyes_closed));
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPasswordVisible = !confirmPasswordVisible;
                break;
            // Toggles agreement and the checkbox image together, then rechecks the button because
            // agreement is one of its conditions.
            case R.id.img_register_agree_protocol:
                if (protocolAgreed) {
                    protocolCheckImage.setImageResource(R.drawable.register_protocol_unchecked);
                    protocolAgreed = false;

                } else {
                    protocolCheckImage.setImageResource(R.drawable.register_protocol_checked);
                    protocolAgreed = true;
                }
                updateRegisterButton();
                break;
            case R.id.tv_register:
                register();
                break;
            case R.id.tv_expand_sscode:
                // Expands or collapses the help layout for a code that did not arrive, swapping
                // the trailing drawable to match the new state.
                if (failedCaptchaLayout.getVisibility() == View.GONE) {
                    failedCaptchaLayout.setVisibility(View.VISIBLE);
                    Drawable expandButtonDrawable = getResources().getDrawable(R.drawable.hold_button);
                    expandCaptchaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, expandButtonDrawable, null);
                } else {
                    failedCaptchaLayout.setVisibility(View.GONE);
                    Drawable expandButtonDrawable = getResources().getDrawable(R.drawable.expand_button);
                    expandCaptchaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, expandButtonDrawable, null);
                }
                break;
        }
    }

    /**
     * 创建密码输入框提示的SpannableString实体
     */
    private SpannableString buildPasswordHint() {
        // The prompt occupies indices 0 to 5, so the span from index 6 to the end covers the whole
        // full-width bracketed part. That part gets an absolute size of 12dp converted to pixels,
        // while the prompt keeps the view's text size.
        SpannableString passwordHint = new SpannableString("设置登录密码（6-16位，英文、数字、符号至少两种）");
        passwordHint.setSpan(new AbsoluteSizeSpan(DensityUtil.getInstance().dip2px(RegisterNewActivity.this, 12f)), 6, passwordHint
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return passwordHint;
    }

    private void updateRegisterButton() {
        // Enabled only when all five conditions hold. The two passwords are not compared here;
        // both are sent to the server as typed.
        if (protocolAgreed && !ObjectUtils.isEmpty(phone) && !ObjectUtils.isEmpty(captcha) && !ObjectUtils.isEmpty(password) && !ObjectUtils.isEmpty(confirmPassword)) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    private void startCountDown() {
        // Adds a task keyed TAG + "time" with a total of 1000 * 60 = 60000 ms. The returned handle
        // is kept so onDestroy can remove it.
        countDownTimer = timerManager.addTask(TAG + "time", 1000 * 60);
        countDownTimer.setListener(new TimedTask.TickListener() {

            @Override
            public void onTick(long leftTime) {
                // Uses whole seconds left. For example, leftTime 59000 shows 59 followed by the
                // resend text in grey, while any leftTime under 1000 gives 0 and restores the idle
                // button instead.
                if(leftTime/1000 == 0) {
                    resetCaptchaButton();
                } else {
                    captchaCounting = true;
                    String timesms = String.format("%d%s",leftTime/1000,getResources().getString(R.string.login_refresh_auth_sscode));
                    getCaptchaButton.setText(timesms);
                    getCaptchaButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countDownTimer.start();
    }

    /**
     * 重置"发送验证码"按钮
     */
    private void resetCaptchaButton(){
        // Returns the label and main colour to their idle state; called when the countdown reaches
        // 0 and after captcha failures other than 4001 and 4004.
        captchaCounting = false;
        getCaptchaButton.setText(R.string.login_btn_get_captcha);
        getCaptchaButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    private void requestCaptcha(String phone){
        CaptchaApi.getInstance().requestSmsCaptcha(phone, 3, new ResponseCallback<SmsCaptchaBean>() {

            @Override
            public void onSucceed(int reqType, SmsCaptchaBean data) {
                super.onSucceed(reqType, data);
                ToastUtils.show("验证码已发送到手机");
                startCountDown();
            }

            @Override
            public void onFailed(int reqType, int errorType, String rspDesc) {
                super.onFailed(reqType, errorType, rspDesc);
                // Error 4001 opens the already-registered dialog with the server message. Other
                // errors toast a non-empty message, and every code except 4004 also resets the
                // button, so a 4004 leaves the label as it was.
                if (errorType == 4001) {
                    showPhoneRegisteredDialog(rspDesc);
                } else {
                    if(!ObjectUtils.isEmpty(rspDesc)) {
                        ToastUtils.show(rspDesc);
                    }
                    if(errorType != 4004) {
                        resetCaptchaButton();
                    }
                }
            }
        });
    }

    /**
     * Sets the protocol text only when the response carries data; no failure handler is overridden
     * here.
     */
    private void requestProtocol() {
        AccountService.getInstance().requestProtocol(new ResponseCallback<LoginRegisterProtocolBean>() {

            @Override
            public void onSucceed(int reqType, LoginRegisterProtocolBean data) {
                super.onSucceed(reqType, data);
                if (!ObjectUtils.isEmpty(data)) {
                    LoginRegisterProtocolBean bean = data;
                    protocolText.setText(bean.registerMsg);
                }
            }
        });
    }

    /**
     * The loading indicator is shown in onRequestStart and dismissed in onResponseFinish,
     * bracketing the request.
     */
    private void register(){
        AccountService.getInstance().register(phone, password, confirmPassword, captcha, new ResponseCallback<RegisterBean>() {

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingManager.getInstance().show(RegisterNewActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingManager.getInstance().dismiss(RegisterNewActivity.this, false);
            }

            @Override
            public void onSucceed(int reqType, RegisterBean data) {
                super.onSucceed(reqType, data);
                if (null != data) {
                    RegisterBean regiesterBean = data;
                    // Saves member id, token, login type 1 and the phone as both login account and
                    // user phone, then opens the default main tab and closes this screen. A null
                    // body leaves the user here with nothing saved.
                    AppConfig.getInstance().setMemGuid(regiesterBean.memGuid);
                    AppConfig.getInstance().setToken(regiesterBean.token);
                    AppConfig.getInstance().setLoginType(1);
                    AppConfig.getInstance().setLoginAccount(phone);
                    AppConfig.getInstance().setUserPhone(phone);
                    MainActivity.startDefaultTab(RegisterNewActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailed(int reqType, int errorType, String errorDesc, RegisterBean data) {
                // Matches the captcha failure handling: 4001 opens the already-registered dialog,
                // and anything else toasts a non-empty message without touching the form.
                if (errorType == 4001) {
                    showPhoneRegisteredDialog(errorDesc);
                } else if (!ObjectUtils.isEmpty(errorDesc)) {
                    ToastUtils.show(errorDesc);
                }
            }


        });
    }

    /**
     * The positive choice marks the user logged out and prefills the login account with the
     * trimmed text now in the phone field. It forwards refreshUrl with fromWhere set to
     * LoginActivity.FROM_REGIST, then closes this screen. The negative choice does nothing beyond
     * the default callback, so the user stays to change the number.
     */
    private void showPhoneRegisteredDialog(String msg) {
        new MaterialDialog.Builder(this).title((CharSequence)getString(R.string.hint)).content(msg)
                .positiveText(getString(R.string.dialog_goto_login)).negativeText(R.string.dialog_register_change_phone)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        LoginStateManager.getInstance().setLoginState(false);
                        Bundle bundle = new Bundle();
                        AppConfig.getInstance().setLoginAccount(phoneEdit.getText().toString().trim());
                        bundle.putString("fromWhere", LoginActivity.FROM_REGIST);
                        bundle.putString("REFRESHURL", refreshUrl);
                        LoginActivity.launchWithBundle(RegisterNewActivity.this, bundle);
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only when both exist; countDownTimer stays null if no code was ever sent
        // successfully, since startCountDown is its only writer.
        if(!ObjectUtils.isEmpty(timerManager) && !ObjectUtils.isEmpty(countDownTimer)) {
            timerManager.removeTask(countDownTimer);
        }
    }
}
