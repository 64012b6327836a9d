/*
 * Final bind step for a new account: the user asks for an SMS code for the phone passed in, then
 * enters the code and a password to register and bind in one request. The extras from start give
 * the platform type, ids and phone. initViews finds the views, wires the watchers and clicks, and
 * forces the password field into hidden mode. A successful getPhoneCode request starts a 60-second
 * countdown on a TaskScheduler timer, and the counting flag blocks further requests during it.
 * Finish sends everything to thirdRegisterBind and opens BindThirdSuccessActivity when the reply
 * is non-null.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtil;

/**
 * 第三方账号注册绑定页面
 */
@Instrumented
public class BindThirdRegisterActivity extends BaseSearchActivity implements View.OnClickListener {
    /**
     * Countdown length: 60 * 1000 ms, shown as 60 on the code button when counting begins.
     */
    public static final long COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * TAG + "time" is the key the countdown task is registered under in TaskScheduler.
     */
    public static final String TAG = BindThirdRegisterActivity.class.getName();
    private final static String EXTRA_WEIXIN_OR_QQ = "EXTRA_WEIXIN_OR_QQ";
    private final static String EXTRA_OPEN_ID = "EXTRA_OPEN_ID";
    private final static String EXTRA_UNION_ID = "ExTRA_UNION_ID";
    private final static String EXTRA_PHONE_NUM = "ExTRA_PHONE_NUM";
    public View platformIcon;
    public EditText codeEdit;
    public ImageView codeClearButton;
    public TextView codeButton;
    public EditText passwordEdit;
    public ImageView passwordClearButton;
    public TextView finishButton;
    public CheckBox passwordToggle;
    private int loginType;
    private String openId;
    private String unionId;
    private String phone;
    /**
     * Shared TaskScheduler instance, fetched at the end of initViews; startCountdown needs it, so
     * the countdown cannot run before the views are set up.
     */
    private TaskScheduler cacheStore;
    private TimedTask countdownTimer;
    /**
     * True from a successful code request until the countdown reaches its last second or a code
     * request fails; onClick reads it to refuse new requests.
     */
    private boolean counting = false;

    /**
     * Starts BindThirdRegisterActivity and passes parameters.
     *
     * @param context The context that starts the activity.
     */
    public static void start(Activity context, int type, String phone, String openId, String unionId) {
        Intent i = new Intent(context, BindThirdRegisterActivity.class);
        i.putExtra(EXTRA_WEIXIN_OR_QQ, type);
        i.putExtra(EXTRA_OPEN_ID, openId);
        i.putExtra(EXTRA_UNION_ID, unionId);
        i.putExtra(EXTRA_PHONE_NUM, phone);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_third_register;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            // A missing type yields 9, which is treated like any value other than 1 and gets the
            // WeChat icon.
            loginType = intent.getIntExtra(EXTRA_WEIXIN_OR_QQ, 9);
            openId = intent.getStringExtra(EXTRA_OPEN_ID);
            unionId = intent.getStringExtra(EXTRA_UNION_ID);
            phone = intent.getStringExtra(EXTRA_PHONE_NUM);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);

        titleBar.setTitle(R.string.bind_third_title);
    }

    @Override
    protected void initViews() {
        super.initViews();

        platformIcon = findViewById(R.id.platform);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        codeClearButton = (ImageView) findViewById(R.id.codeClear);
        codeButton = (TextView) findViewById(R.id.codeBtn);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        passwordClearButton = (ImageView) findViewById(R.id.passwordClear);
        passwordToggle = (CheckBox) findViewById(R.id.passwordBtn);
        finishButton = (TextView) findViewById(R.id.finishBtn);
        if (loginType == 1) {
            platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_qq);
        } else {
            platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_weixin);
        }

        // The watchers go on before the setText calls below, so clearing each field runs them
        // once, which hides the clear buttons and disables finish. Every view they touch,
        // including passwordEdit and finishButton, has already been found by this point.
        codeEdit.addTextChangedListener(codeTextWatcher);
        codeClearButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        codeEdit.setText("");
        passwordEdit.addTextChangedListener(passwordTextWatcher);
        passwordClearButton.setOnClickListener(this);
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked) {
                    // 显示密码明文
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Checking and then unchecking forces the listener to fire, because setChecked(false) on
        // an already unchecked box reports nothing. This makes the field start in the
        // hidden-password input type.
        passwordToggle.setChecked(true);
        passwordToggle.setChecked(false);
        passwordEdit.setText("");
        finishButton.setOnClickListener(this);
        cacheStore = TaskScheduler.getInstance();
    }

    /**
     * Sets counting and paints the button grey with the full 60 before the first tick arrives,
     * then registers a task with its listener and starts it.
     */
    private void startCountdown() {
        counting = true;

        // %d takes the long quotient: 60000 / 1000 gives 60, followed by the resource suffix.
        String workingText = String.format("%d%s", COUNTDOWN_MILLIS / 1000, getResources().getString(
                R.string.login_refresh_auth_sscode));
        codeButton.setText(workingText);
        // 正在计时的时候，灰色按钮
        codeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
        countdownTimer = cacheStore.addTask(TAG + "time", COUNTDOWN_MILLIS);
        countdownTimer.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows 59, while any time under 1000
                // ms, such as 800 ms, gives 0 and resets the button.
                if (millisUntilFinished / 1000 == 0) {
                    resetCountdown();
                } else {
                    // counting is set again on every tick, so it stays true for the whole run.
                    counting = true;
                    String workingText = String.format("%d%s", millisUntilFinished / 1000, getResources().getString(
                            R.string.login_refresh_auth_sscode));
                    codeButton.setText(workingText);
                    // 正在计时的时候，灰色按钮
                    codeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countdownTimer.start();
    }

    /**
     * Also called when a code request fails so the button can be used again; it resets only the
     * flag and the button and leaves countdownTimer untouched.
     */
    private void resetCountdown() {
        counting = false;
        codeButton.setText(R.string.login_btn_get_captcha);
        // 没计时的时候，用主色显示
        codeButton.setTextColor(getResources().getColor(R.color.color_main));
    }

    /**
     * The positive button runs the inherited back through the qualified super call, which bypasses
     * this override; the negative button only closes the dialog.
     */
    @Override
    protected void back() {
        // 返回确认对话框
        new MaterialDialog.Builder(this)
                .content(R.string.bind_third_register_backdlg_content)
                .negativeText(R.string.bind_third_register_backdlg_neg)
                .positiveText(R.string.bind_third_register_backdlg_pos)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        BindThirdRegisterActivity.super.back();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        if (view.equals(codeClearButton)) {
            codeEdit.setText("");
        } else if (view.equals(passwordClearButton)) {
            passwordEdit.setText("");
        } else if (view.equals(codeButton)) {
            // While counting, a toast replaces the request, so only one SMS request can be made
            // per countdown.
            if (counting) {
                ToastUtil.showLong(getResources().getString(R.string.sms_code_ver_toast));
            } else {
                // Uses the phone number from the intent, since this screen has no phone field.
                requestPhoneCode(phone);
            }
        } else if (view.equals(finishButton)) {
            // The finish button is enabled only when both fields are non-empty; their contents are
            // sent without further checks.
            bindThirdRegister(loginType, openId, unionId, phone, passwordEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    /**
     * The loading view is shown before the request and dismissed in both branches. Only a success
     * starts the countdown, so after a failed send the button is ready for another try.
     */
    private void requestPhoneCode(String phone) {
        // 请求发送获取验证码短信
        LoadingManager.getInstance().show(this, 0);
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("mode", 5);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.getPhoneCode);
        builder.setParams(params);
        builder.setResponseClass(FMResponse.class);
        builder.setCallback(new ResponseCallback<FMResponse>() {
            @Override
            public void onSucceed(int statusCode, FMResponse data) {
                LoadingManager.getInstance().dismiss(BindThirdRegisterActivity.this, false);
                startCountdown();
            }

            @Override
            public void onFailed(int requestCode, int errorCode, String errorMessage, FMResponse tagData) {
                LoadingManager.getInstance().dismiss(BindThirdRegisterActivity.this, true);
                ToastUtil.showShort(errorMessage);
                resetCountdown();
            }
        });
        ApiRequest request = builder.build();
        request.execute();
    }

    /**
     * Sends the platform type, the ids, the intent's phone as username, the password, the SMS code
     * as captcha and the session client id, and parses the reply as UserInfoBean. Both outcomes
     * dismiss the loading view, with false on success and true on failure.
     */
    private void bindThirdRegister(int type, String openId, String unionId, String phone, String pwd, String phoneCode) {
        // 绑定第三方账户
        LoadingManager.getInstance().show(this, 0);
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("openType", type);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("username", phone);
        params.put("password", pwd);
        params.put("captcha", phoneCode);
        params.put("cid", UserSession.getInstance().getClientId());
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.thirdRegisterBind);
        builder.setParams(params);
        builder.setResponseClass(UserInfoBean.class);
        builder.setCallback(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onSucceed(int statusCode, UserInfoBean data) {
                handleSuccess(statusCode, data);
            }

            @Override
            public void onFailed(int requestCode, int errorCode, String errorMessage, UserInfoBean tagData) {
                handleFailure(requestCode, errorCode, errorMessage, tagData);
            }

            public void handleSuccess(int statusCode, UserInfoBean data) {
                LoadingManager.getInstance().dismiss(BindThirdRegisterActivity.this, false);
                // A null parsed body ends the flow here with no navigation and no message.
                if (data != null) {
                    BindThirdSuccessActivity.start(BindThirdRegisterActivity.this, loginType, data);
                }
            }

            public void handleFailure(int requestCode, int errorCode, String errorMessage, UserInfoBean tagData) {
                LoadingManager.getInstance().dismiss(BindThirdRegisterActivity.this, true);
                ToastUtil.showShort(errorMessage);
            }
        });
        ApiRequest request = builder.build();
        request.execute();
    }

    /**
     * Both watchers test the finish rule against both fields, so editing either field updates the
     * button: finish is enabled only while the code and the password are both non-empty.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                codeClearButton.setVisibility(View.VISIBLE);
            } else {
                codeClearButton.setVisibility(View.GONE);
            }
            // For example, code "1234" with an empty password keeps finish disabled, and typing
            // one password character enables it through the other watcher.
            finishButton.setEnabled(codeEdit.length() > 0 && passwordEdit.length() > 0 ? true : false);
        }
    };

    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same show-or-hide rule as for the code field, applied to the password clear button.
            if (s.length() > 0) {
                passwordClearButton.setVisibility(View.VISIBLE);
            } else {
                passwordClearButton.setVisibility(View.GONE);
            }

            finishButton.setEnabled(codeEdit.length() > 0 && passwordEdit.length() > 0 ? true : false);
        }
    };

}
