/*
 * Runs a phone-and-SMS-code sign-in that ends on a vip card screen. Two text watchers copy the
 * phone and code fields into phoneNumber and captchaCode and refresh the button states. A tap on
 * the code button requests an SMS captcha and, on success, starts a 60-second countdown on that
 * button. A tap on next sends a captcha login. On success the session is saved in AppConfig, and
 * the user is routed to MemberCardActivity or FreeBindVipCardActivity. The flags canGetCaptcha and
 * canSubmit stop repeat requests while a request or countdown is still active.
 */
package com.rt.market.fresh.center.activity;

import android.support.v4.util.ArrayMap;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.json.parser.ResponseParser;
import com.rt.market.fresh.account.bean.LoginRegisterProtocolBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.service.AccountService;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.LoginStateManager;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.api.VipCardApi;
import com.rt.market.fresh.center.view.ProtocolTextView;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.LocationManager;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.track.TrackHelper;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.PhoneUtil;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtils;

/**
 * 绑定超值免费用会员
 */
public class BindVipVerifyPhoneActivity extends BaseSearchActivity implements View.OnClickListener {

    /**
     * Also used as the prefix of the countdown task key, giving TAG + "time".
     */
    private static final String TAG = BindVipVerifyPhoneActivity.class.getName();

    /**
     * Both start empty, so updateNextButton keeps next disabled until each field has had text
     * typed into it.
     */
    private String phoneNumber = "";
    private String captchaCode = "";

    private ClearEditText phoneEdit;
    private TextView getCodeButton;
    private ClearEditText sscodeEdit;
    private ProtocolTextView protocolView;
    private TextView nextButton;

    private ImageView agreeImage;

    /**
     * Starts true, so at first only the phone and code fields decide whether next is enabled; each
     * tap on agreeImage flips it.
     */
    private boolean agreed = true;

    /**
     * Cleared by onClick just before the captcha request. resetCodeButton sets it back, either
     * after a failed request or when the countdown reaches zero.
     */
    private boolean canGetCaptcha = true;
    /**
     * Cleared when the login request starts. It is restored on a failed request, an empty body, a
     * non-zero error code, or when the vip card request finishes.
     */
    private boolean canSubmit = true;
    private TaskScheduler countdownManager;
    private TimedTask countdownTimer;

    public static void start(Context context) {
        Intent i = new Intent(context, BindVipVerifyPhoneActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_vip_verify_phone;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();
    }

    private void bindViews() {
        // The code button starts grey because the phone field is empty. The watchers recolour it
        // once the text is exactly 11 characters.
        phoneEdit = (ClearEditText) contentView.findViewById(R.id.edt_phone);
        getCodeButton = (TextView) contentView.findViewById(R.id.tv_get_sscode);
        getCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
        sscodeEdit = (ClearEditText) contentView.findViewById(R.id.edt_sscode);
        sscodeEdit.setClearEnable(true);
        protocolView = (ProtocolTextView) contentView.findViewById(R.id.tv_protocol);
        nextButton = (TextView) contentView.findViewById(R.id.tv_next);
        // Looked up through the activity's findViewById, unlike the other views, which are found
        // through contentView.
        agreeImage = (ImageView) findViewById(R.id.img_agree_protocol);
        agreeImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        phoneEdit.setOnTextWatcher(new PhoneTextWatcher());
        sscodeEdit.setOnTextWatcher(new SscodeTextWatcher());
        countdownManager = TaskScheduler.getInstance();

        // Records a track event each time the views are bound.
        Track mTrack = new Track();
        mTrack.setTrack_type("1").setPage_id("86")
                .setPage_col("114024");
        TrackHelper.recordTrack(mTrack);
    }

    @Override
    protected void loadData(){
        super.loadData();
        loadProtocol();
    }

    /**
     * Only called after a captcha request succeeds. It adds a 60000 ms task keyed by TAG + "time",
     * and onTick receives the remaining milliseconds.
     */
    private void startCountdown() {
        countdownTimer = countdownManager.addTask(TAG + "time", 60000);
        countdownTimer.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long time) {
                // Integer division turns the milliseconds into whole seconds. For example, 45300
                // ms shows "45" followed by the suffix string. Any value under 1000 gives 0, which
                // restores the button.
                if ((time / 1000) == 0) {
                    resetCodeButton();
                } else {
                    String timeString = String.format("%d%s", time / 1000, getResources().getString(R.string.login_refresh_auth_sscode));
                    getCodeButton.setText(timeString);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });
        countdownTimer.start();
    }

    /**
     * Puts back the original label and main colour and allows a new captcha request. It is shared
     * by the countdown's last tick and the captcha failure path.
     */
    private void resetCodeButton() {
        getCodeButton.setText(R.string.login_btn_get_captcha);
        getCodeButton.setTextColor(getResources().getColor(R.color.color_main));
        canGetCaptcha = true;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);

        titleBar.setTitle(getString(R.string.memvip_free_bind_title));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sscode:
                // The phone must be exactly 11 characters. A 10-character entry only shows the
                // toast and sends nothing.
                if (ObjectUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    ToastUtils.show(getString(R.string.please_input_11_phone));
                } else {
                    if(!canGetCaptcha){
                        ToastUtils.show(R.string.memvip_double_click);
                    }else{
                        // The flag is cleared before the request is sent, so a second tap during
                        // the request or the countdown shows the double-click toast instead.
                        canGetCaptcha = false;
                        requestCaptcha(phoneNumber);
                    }
                }
                break;
            case R.id.tv_next:
                // Only canSubmit is checked here. Whether the fields are filled in and agreed is
                // enforced through the enabled state set by updateNextButton.
                if (canSubmit) {
                    submitVerify();
                } else {
                    ToastUtils.show(getString(R.string.toast_logining));
                }
                break;
            case R.id.img_agree_protocol: {
                if (agreed) {
                    agreeImage.setImageResource(R.drawable.register_protocol_unchecked);
                    agreed = false;
                } else {
                    agreeImage.setImageResource(R.drawable.register_protocol_checked);
                    agreed = true;
                }
                // Toggling agreement can enable or disable next even when the text has not
                // changed.
                updateNextButton();
                break;
            }
        }
    }

    private void requestCaptcha(String phone) {
        // Success starts the countdown. Failure shows the server message, if there is one, and
        // re-enables the button straight away.
        CaptchaApi.getInstance().requestSmsCaptcha(phone, 1, new ApiCallback<SmsCaptchaBean>() {

            @Override
            public void onSucceed(int code, SmsCaptchaBean data) {
                super.onSucceed(code, data);
                startCountdown();

            }

            @Override
            public void onFailed(int code, int errNo, String errMsg) {
                super.onFailed(code, errNo, errMsg);
                if (!ObjectUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                }
                resetCodeButton();

            }
        });
    }

    /**
     * Fills the protocol text only when the response body is non-empty; nothing here handles a
     * failed request.
     */
    private void loadProtocol() {
        AccountService.getInstance().getRegisterProtocol(new ApiCallback<LoginRegisterProtocolBean>() {
            @Override
            public void onSucceed(int code, LoginRegisterProtocolBean data) {
                super.onSucceed(code, data);
                if (!ObjectUtils.isEmpty(data)) {
                    protocolView.setText(data.registerMsg);
                }
            }
        });
    }

    /**
     * Sends a captcha login built from the current phoneNumber and captchaCode. The store code
     * comes from the current store, along with the error-page store code.
     */
    private void submitVerify() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("type", 1);
        params.put("username", phoneNumber);
        params.put("phoneLoginCaptcha", captchaCode);
        params.put("isFromReg", 2);
        params.put("cid", AppConfig.getInstance().getCid());
        params.put("storeCode", LocationManager.getInstance().getCurrentStore().shopId);
        params.put("errPageStoreCode", LocationManager.getInstance().errorPageStoreCode);
        AccountService.getInstance().login(params, new ApiCallback<Object>() {
            @Override
            public void onRequestStart(int token) {
                super.onRequestStart(token);
                // Blocks further taps on next and shows the loading view until onResponseFinish
                // dismisses it.
                canSubmit = false;
                LoadingManager.getInstance().show(BindVipVerifyPhoneActivity.this, 0);
            }

            @Override
            public void onSucceed(int code, Object data) {
                super.onSucceed(code, data);
                if (!ObjectUtils.isEmpty(data)) {
                    // The raw data is turned back into a string and parsed into an FMResponse
                    // whose body is a UserInfoBean. An errorCode of 0 means the login succeeded.
                    FMResponse response = ResponseParser.parse(data.toString(), UserInfoBean.class);
                    final UserInfoBean bean = (UserInfoBean) response.body;

                    int errorCode = response.errorCode;
                    if (errorCode == 0) {
                        //经过 BindVipVerifyPhoneActivity 认证的用户，且为新用户
                        if(bean.isNewUser == 1){
                            Track mTrack = new Track();
                            mTrack.setTrack_type("6").setPage_id("86")
                                    .setPage_col("114025")
                                    .setCol_pos_content(bean.memGuid);
                            TrackHelper.recordTrack(mTrack);
                        }

                        // Saves the session fields before any navigation, so the screens opened
                        // next can read the token and memGuid.
                        AppConfig.getInstance().setUserName(phoneNumber);
                        AppConfig.getInstance().setLoginType(0);
                        AppConfig.getInstance().setToken(bean.token);
                        AppConfig.getInstance().setMemGuid(bean.memGuid);
                        AppConfig.getInstance().setPhone(bean.phone);
                        // When a location is known, the vip card is requested first and routing
                        // waits for it. Routing runs in onResponseFinish, so it still happens, and
                        // finish still runs, if that request fails.
                        if (LocationManager.getInstance().isLocated()) {
                            VipCardApi.getInstance().requestVipCard(0, new ApiCallback() {
                                @Override
                                public void onRequestStart(int token) {
                                    super.onRequestStart(token);
                                    // Shows the loading view again for the vip card request,
                                    // because the login's own onResponseFinish dismisses it.
                                    LoadingManager.getInstance().show(BindVipVerifyPhoneActivity.this, 0);
                                }

                                @Override
                                public void onFailed(int token, int err, String msg) {
                                    super.onFailed(token, err, msg);
                                    ToastUtils.show(msg);
                                }

                                @Override
                                public void onResponseFinish(int token) {
                                    super.onResponseFinish(token);
                                    canSubmit = true;
                                    LoadingManager.getInstance().dismiss(BindVipVerifyPhoneActivity.this, false);

                                    // Routing uses the memberCard from the login response, not the
                                    // vip card response. Only isBand "1" opens the member card
                                    // screen; a missing card or any other value opens the free
                                    // bind screen and stores "0".
                                    if (!ObjectUtils.isEmpty(bean.memberCard) && "1".equals(bean.memberCard.isBand)) {
                                        MemberCardActivity.start(BindVipVerifyPhoneActivity.this);
                                        AppConfig.getInstance().setVipCardBindState(bean.memberCard.isBand);
                                    } else {
                                        FreeBindVipCardActivity.start(BindVipVerifyPhoneActivity.this, "from_login_register");
                                        AppConfig.getInstance().setVipCardBindState("0");
                                    }
                                    finish();
                                }
                            });
                        } else {

                            if (!ObjectUtils.isEmpty(bean.memberCard) && "1".equals(bean.memberCard.isBand)) {
                                MemberCardActivity.start(BindVipVerifyPhoneActivity.this);
                                AppConfig.getInstance().setVipCardBindState(bean.memberCard.isBand);
                            } else {
                                FreeBindVipCardActivity.start(BindVipVerifyPhoneActivity.this, "from_login_register");
                                AppConfig.getInstance().setVipCardBindState("0");
                            }
                            finish();
                        }

                        //更新登录状态
                        LoginStateManager.getInstance().updateLoginState("", false);
                    } else {
                        // Re-enables next for every non-zero code. Only 1000 (a toast) and 9006
                        // (the customer service dialog) show a message; any other code fails
                        // without one.
                        canSubmit = true;
                        if (errorCode == 1000) {
                            ToastUtils.show(response.errorDesc);
                        } else if (errorCode == 9006) {
                            showErrorDialog(response.errorDesc);
                        }
                    }
                } else {
                    // An empty login body just allows another try, with no message.
                    canSubmit = true;
                }
            }

            @Override
            public void onFailed(int code, int errNo, String errMsg) {
                super.onFailed(code, errNo, errMsg);
                canSubmit = true;
                if (!ObjectUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                }
            }

            @Override
            public void onResponseFinish(int token) {
                super.onResponseFinish(token);
                // Runs after both success and failure, so the loading view shown in onRequestStart
                // is always closed here.
                LoadingManager.getInstance().dismiss(BindVipVerifyPhoneActivity.this, false);
            }
        });
    }

    /**
     * Checks only that the fields are non-empty and that the user has agreed. Phone length is not
     * checked here, so a 5-character phone plus any code still enables next.
     */
    private void updateNextButton() {
        if (ObjectUtils.isEmpty(phoneNumber) || ObjectUtils.isEmpty(captchaCode) || !agreed) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private class PhoneTextWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterChanged(Editable s) {
            phoneNumber = s.toString();
            // The colour is only a visual hint. The click handler checks the 11-character rule
            // again before requesting a captcha.
            if (ObjectUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {

                getCodeButton.setTextColor(getResources().getColor(R.color.color_light_grey));
            } else {
                getCodeButton.setTextColor(getResources().getColor(R.color.color_main));
            }
            updateNextButton();
        }
    }

    private class SscodeTextWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterChanged(Editable s) {
            // Stores the code text on every change so that submitVerify always sends the latest
            // value.
            captchaCode = s.toString();
            updateNextButton();
        }
    }

    /**
     * Shown for login error 9006. The positive button dials the number in the customer_telephone
     * string, and the negative button only closes the dialog.
     */
    public void showErrorDialog(final String desc) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.hint))
                .content(desc)
                .positiveText(getString(R.string.link_customer))
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        PhoneUtil.getInstance().call(BindVipVerifyPhoneActivity.this, getString(R.string.customer_telephone));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                })
                .show();
    }

}
