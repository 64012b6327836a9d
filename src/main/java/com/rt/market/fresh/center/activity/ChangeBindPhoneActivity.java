/*
 * Runs a two-step flow for changing the bound phone number. In the first step the current number,
 * taken from the launching intent and shown read-only, gets an SMS code, and verifySmsCode checks
 * it. On success the code is stored in oldSmsCaptcha and switchToNewPhoneMode turns the same views
 * into a form for the new number. In that second mode the OK button calls bindPhone, which sends
 * both the old and the new code and returns the new number to the caller. The bindMode,
 * countingDown, phone and smsCode fields are shared by the click handler, the text watchers, the
 * countdown listener and the network callbacks.
 */
package com.rt.market.fresh.center.activity;

import android.support.v4.util.ArrayMap;
import com.alibaba.fastjson.JSON;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.bean.BindPhoneBean;
import com.rt.market.fresh.account.bean.SmsCaptchaBean;
import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.bean.CallPhoneResponse;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;
import lib.core.util.ToastUtils;

/**
 * The same views serve both steps; bindMode, not a second screen, decides what the OK button does.
 */
public class ChangeBindPhoneActivity extends BaseSearchActivity implements View.OnClickListener {
    private static final String TAG = ChangeBindPhoneActivity.class.getName();
    /**
     * False while the current number is being verified; switchToNewPhoneMode sets it to true and
     * nothing sets it back.
     */
    private boolean bindMode = false;
    /**
     * Set by each countdown tick and cleared by resetSmsButton; while true, tapping "get code"
     * shows a toast instead of sending another request.
     */
    private boolean countingDown = false;

    private TextView getSmsCodeView;
    private TextView okButton;
    private TextView expandButton;
    private TextView failedHintLink;
    private TextView checkHintView;
    private ClearEditText phoneEdit;
    private ClearEditText smsCodeEdit;
    private LinearLayout failedSmsCodeLayout;
    private TextView dialView;
    /**
     * Set only after verifySmsCode gets errorCode 0, then sent as smsCaptchaOld by bindPhone.
     */
    private String oldSmsCaptcha;
    /**
     * Holds the launch number at first, then whatever the phone watcher copies in from the edit
     * field.
     */
    private String phone;
    private String smsCode;
    public static final String EXTRA_BIND_PHONE = "bind_phone";

    private TaskScheduler cacheManager;
    private TimedTask countDownTimer;

    /**
     * Launches for a result; on success the caller receives RESULT_OK with the new number under
     * EXTRA_BIND_PHONE for the given reqCode.
     */
    public static void start(Activity context, int reqCode, String phone) {
        Intent starter = new Intent(context, ChangeBindPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BIND_PHONE, phone);
        starter.putExtras(bundle);
        context.startActivityForResult(starter, reqCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!ObjectUtils.isEmpty(intent)) {
            phone = intent.getStringExtra(EXTRA_BIND_PHONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bind_phone;
    }


    @Override
    protected void initViews() {
        super.initViews();
        checkHintView = (TextView) findViewById(R.id.tv_hint_check);
        phoneEdit = (ClearEditText) findViewById(R.id.edt_bind_phone);
        // The watcher is attached only after the formatted number is set, so phone keeps the raw
        // intent value for the first-step requests, and disabling the field keeps it from being
        // edited.
        phoneEdit.setText(ObjectUtils.formatPhone(phone));
        phoneEdit.setEnabled(false);
        phoneEdit.setOnTextWatcher(new PhoneTextWatcher());

        getSmsCodeView = (TextView) findViewById(R.id.tv_bind_get_sscode);
        getSmsCodeView.setOnClickListener(this);

        smsCodeEdit = (ClearEditText) findViewById(R.id.edt_bind_sscode);
        smsCodeEdit.setOnTextWatcher(new SmsCodeTextWatcher());
        smsCodeEdit.requestFocus();

        failedHintLink = (TextView) findViewById(R.id.tv_hint_link);
        failedHintLink.setText(Html.fromHtml(getString(R.string.bind_phone_failed_sscode)));
        failedHintLink.setOnClickListener(this);

        okButton = (TextView) findViewById(R.id.tv_bind_ok);
        okButton.setOnClickListener(this);

        expandButton = (TextView) findViewById(R.id.tv_expand_sscode);
        expandButton.setOnClickListener(this);

        failedSmsCodeLayout = (LinearLayout) findViewById(R.id.ll_failed_sscode);

        dialView = (TextView) findViewById(R.id.tv_dial);
        dialView.setOnClickListener(this);

        // Shared scheduler that owns the countdown task; it is also used by switchToNewPhoneMode
        // and onDestroy to remove that task.
        cacheManager = TaskScheduler.getInstance();

        Track track = new Track();
        track.setTrack_type("1")
                .setPage_id("78")
                .setPage_col("112015");

        TrackHelper.recordTrack(track);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.bind_phone_change));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expand_sscode:
                // Toggles the help section and swaps the trailing arrow drawable to match the
                // visible state.
                if (failedSmsCodeLayout.getVisibility() == View.GONE) {
                    failedSmsCodeLayout.setVisibility(View.VISIBLE);
                    Drawable holdDrawable = getResources().getDrawable(R.drawable.hold_button);
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, holdDrawable, null);
                } else {
                    failedSmsCodeLayout.setVisibility(View.GONE);
                    Drawable expandDrawable = getResources().getDrawable(R.drawable.expand_button);
                    expandButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, expandDrawable, null);
                }
                break;
            case R.id.tv_bind_ok:
                //当前下一步验证成功后切换成绑定 点击按钮同时要记住保存旧验证码
                if (bindMode) {
                    bindPhone(phone, smsCode);
                } else {
                    verifySmsCode(phone, smsCode);
                }
                break;
            case R.id.tv_bind_get_sscode:
                if (countingDown) {
                    ToastUtils.show(getResources().getString(R.string.sms_code_ver_toast));
                } else {
                    //发送短信验证码
                    sendSmsCode(phone);
                }
                break;
            case R.id.tv_hint_link:
                //验证码验证不了
                checkCanCall();
                break;
        }
    }

    /**
     * Enables OK only when phone has exactly 11 characters and an SMS code has been entered; for
     * example, "1381234567" (10 characters) keeps it disabled.
     */
    private void updateOkButtonState() {
        if (!ObjectUtils.isEmpty(phone) && phone.length() == 11
                && !ObjectUtils.isEmpty(smsCode)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Moves to the new-number step by clearing both fields, unlocking the phone field, relabelling
     * OK and hiding the first-step hints.
     */
    private void switchToNewPhoneMode() {
        // 切换状态数据
        bindMode = true;
        // Clearing the field also goes through PhoneTextWatcher, so phone becomes empty and the OK
        // button is disabled until a new 11-character number is typed.
        phoneEdit.setText("");
        phoneEdit.setEnabled(true);
        phoneEdit.requestFocus();
        smsCodeEdit.setText("");
        okButton.setText(getString(R.string.complete));
        failedHintLink.setVisibility(View.GONE);
        checkHintView.setVisibility(View.GONE);
        failedSmsCodeLayout.setVisibility(View.GONE);

        // 取消短信倒计时
        resetSmsButton();
        // Removing the running countdown lets the user request a code for the new number right
        // away, not after the old 60 seconds run out.
        if (!ObjectUtils.isEmpty(cacheManager) && !ObjectUtils.isEmpty(countDownTimer)) {
            cacheManager.removeTask(countDownTimer);
        }
    }

    /**
     * Final step. The parameters pass in the new number and its code together with oldSmsCaptcha
     * from the first step; on success the new number goes back to the caller and the screen
     * closes.
     */
    private void bindPhone(final String phone, final String smsCode) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("smsCaptchaOld", oldSmsCaptcha);
        map.put("smsCaptcha", smsCode);
        map.put("updatePhone", 1);
        ApiRequest.Builder<BindPhoneBean> builder = new ApiRequest.Builder<BindPhoneBean>(
                AppContext.getInstance().wirelessAPI.passwordBindPhone);
        builder.setParams(map);
        builder.setResponseClass(BindPhoneBean.class);
        builder.setCallback(new ApiCallback<BindPhoneBean>() {
            @Override
            public void onRequestStart(int iTaskId) {
                super.onRequestStart(iTaskId);
                LoadingManager.getInstance().show(ChangeBindPhoneActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int iTaskId) {
                super.onResponseFinish(iTaskId);
                LoadingManager.getInstance().dismiss(ChangeBindPhoneActivity.this, false);
            }

            @Override
            public void onSucceed(int iTaskId, BindPhoneBean result) {
                super.onSucceed(iTaskId, result);
                if (!ObjectUtils.isEmpty(result)) {
                    ToastUtils.show(result.msg);
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_BIND_PHONE, phone);
                int RESULT_CODE = RESULT_OK;
                setResult(RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onFailed(int iTaskId, int errCode, String errMsg, BindPhoneBean result) {
                // Only errCode 1000 produces feedback. The response msg is shown for msgType "3"
                // or "2", otherwise errMsg; any other error code is silent here.
                if (errCode == 1000) {
                    if (!ObjectUtils.isEmpty(result)) {
                        if ("3".equals(result.msgType)) {
                            ToastUtils.show(result.msg);
                        } else if ("2".equals(result.msgType)) {
                            ToastUtils.show(result.msg);
                        } else if (!ObjectUtils.isEmpty(errMsg)) {
                            ToastUtils.show(errMsg);
                        }
                    } else if (!ObjectUtils.isEmpty(errMsg)) {
                        ToastUtils.show(errMsg);
                    }
                }
            }
        });
        builder.build().execute();
    }

    private void startCountDown() {
        // Registers a 60-second task under a fixed key; the listener below redraws the button on
        // each tick.
        countDownTimer = cacheManager.addTask(TAG + "time", 1000 * 60);
        countDownTimer.setListener(new TimedTask.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left decide the label; for example, 59 400 ms gives 59 and the
                // text "59" plus the refresh suffix, and anything under 1000 ms gives 0 and
                // restores the button.
                if (millisUntilFinished / 1000 == 0) {
                    resetSmsButton();
                } else {
                    countingDown = true;
                    String nextCaptchaString = String.format("%d%s",
                            millisUntilFinished / (1000),
                            getResources().getString(R.string.login_refresh_auth_sscode));
                    getSmsCodeView.setText(nextCaptchaString);
                    getSmsCodeView.setTextColor(getResources().getColor(R.color.color_light_grey));
                }
            }
        });

        countDownTimer.start();
    }

    /**
     * Restores the idle label and colour and clears countingDown so a new code can be requested.
     */
    private void resetSmsButton() {
        countingDown = false;
        getSmsCodeView.setText(R.string.login_btn_get_captcha);
        getSmsCodeView.setTextColor(getResources().getColor(R.color.color_main));
    }

    /**
     * Requests an SMS code for the number given; the countdown starts only after the server
     * reports success.
     */
    private void sendSmsCode(final String phone) {
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        paramsMap.put("phone", phone);
        int model = 6;
        paramsMap.put("mode", model);
        paramsMap.put("updatePhone", 1);
        // The extra channel parameter depends on the button's current label, which
        // switchToNewPhoneMode replaces with R.string.complete.
        String stepState = okButton.getText().toString();
        if ("下一步".equals(stepState)) {
            paramsMap.put("channel", 13);
        }
        ApiRequest.Builder<SmsCaptchaBean> builder = new ApiRequest.Builder<>(AppContext.getInstance().wirelessAPI.getPhoneCode);
        builder.setParams(paramsMap);
        builder.setResponseClass(SmsCaptchaBean.class);
        builder.setCallback(new ApiCallback<SmsCaptchaBean>() {
            @Override
            public void onSucceed(int taskId, SmsCaptchaBean data) {
                super.onSucceed(taskId, data);
                startCountDown();
            }

            @Override
            public void onFailed(int taskId, int errCode, String errMsg) {
                super.onFailed(taskId, errCode, errMsg);
                //重置计时器
                ToastUtils.show(errMsg);
                // A failed send leaves the button idle so the user can retry at once.
                resetSmsButton();
            }
        });
        builder.build().execute();
    }

    /**
     * First step: checks the code for the current number, and the switch to the new-number form
     * happens only when the response body's errorCode is 0.
     */
    private void verifySmsCode(final String phone, final String smsCode) {
        CaptchaApi.getInstance().checkPhoneCaptcha(phone, smsCode, 14, new ApiCallback() {
            @Override
            public void onRequestStart(int iTaskId) {
                super.onRequestStart(iTaskId);
                LoadingManager.getInstance().show(ChangeBindPhoneActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int iTaskId) {
                super.onResponseFinish(iTaskId);
                LoadingManager.getInstance().dismiss(ChangeBindPhoneActivity.this, false);
            }

            @Override
            public void onSucceed(int iTaskId, Object result) {
                super.onSucceed(iTaskId, result);
                // Even a successful call can carry a rejection, so the raw result is parsed as
                // JSON and its own errorCode and errorDesc decide the outcome.
                JSONObject jsonObject = JSON.parseObject(result.toString());
                String desc = jsonObject.getString("errorDesc");
                int errorCode = jsonObject.getIntValue("errorCode");
                if (errorCode == 0) {
                    oldSmsCaptcha = smsCode;
                    switchToNewPhoneMode();
                } else {
                    if (!ObjectUtils.isEmpty(desc)) {
                        ToastUtils.show(desc);
                    }
                }
            }

            @Override
            public void onFailed(int iTaskId, int errCode, String errMsg) {
                super.onFailed(iTaskId, errCode, errMsg);
                if (!ObjectUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                }
            }
        });
    }

    /**
     * Asks the server whether a phone call is offered. If so, a dial dialog is shown; otherwise a
     * dialog with the server's description is shown, and a fallback toast covers other outcomes.
     */
    public void checkCanCall() {
        ApiRequest.Builder<CallPhoneResponse> builder = new ApiRequest.Builder<>(AppContext.getInstance().wirelessAPI.passwordCanPhone);
        builder.setResponseClass(CallPhoneResponse.class);
        builder.setCallback(new ApiCallback<CallPhoneResponse>() {
            // Sentinel for the callback: it stays -1 unless a success with canCall 0 or 1, or a
            // failure, sets it, and onResponseFinish uses that to show the fallback toast, for
            // example when data is null.
            int callState = -1;

            @Override
            public void onSucceed(int taskId, CallPhoneResponse data) {
                super.onSucceed(taskId, data);
                if (!ObjectUtils.isEmpty(data)) {
                    if (data.canCall == 1) {
                        showCallDialog(data.phone);
                        callState = 0;
                    } else if (data.canCall == 0) {
                        // 弹desc
                        showMessageDialog(data.desc);
                        callState = 1;
                    } else {
                        ToastUtils.show("系统故障处理中，稍后见证奇迹");
                    }
                }
            }

            @Override
            public void onFailed(int taskId, int errCode, String errMsg) {
                super.onFailed(taskId, errCode, errMsg);
                ToastUtils.show(errMsg);
                callState = 1;
            }

            @Override
            public void onResponseFinish(int iTaskId) {
                super.onResponseFinish(iTaskId);
                if (callState == -1) {
                    ToastUtils.show("系统故障处理中，稍后见证奇迹");
                }
            }
        });
        builder.build().execute();
    }

    /**
     * Shows the number and, on confirm, opens the dialer with it prefilled; nothing is called
     * directly.
     */
    private void showCallDialog(final String number) {
        new MaterialDialog.Builder(this)
                .content(number)
                .positiveText(R.string.order_call)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + number));
                        // The dialer is started only if some activity can handle ACTION_DIAL, so
                        // devices without one do nothing instead of crashing.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                })
                .show();
    }

    private void showMessageDialog(String message) {
        new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.order_dlg_confirm)
                .show();
    }

    /**
     * Only afterChanged is used; it keeps phone in step with the field and re-evaluates the OK
     * button.
     */
    private class PhoneTextWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable paramEditable) {
            phone = paramEditable.toString();
            updateOkButtonState();
        }
    }

    /**
     * Keeps smsCode in step with the code field, which feeds both verifySmsCode and bindPhone.
     */
    private class SmsCodeTextWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(Editable paramEditable) {
            smsCode = paramEditable.toString();
            updateOkButtonState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the scheduler task stops ticks from touching this activity's views after it is
        // destroyed.
        if (!ObjectUtils.isEmpty(cacheManager) && !ObjectUtils.isEmpty(countDownTimer)) {
            cacheManager.removeTask(countDownTimer);
        }
    }

}
