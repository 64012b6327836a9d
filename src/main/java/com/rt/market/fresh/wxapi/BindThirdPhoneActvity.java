/*
 * First bind step: it collects a phone number and routes to login or registration based on the
 * server's check. start and parseIntent carry the platform type and ids. initViews picks the
 * platform icon and wires the clear button, the bind button and a text watcher that enables
 * binding only at exactly 11 characters. Tapping bind sends the number to thirdCheckUser while a
 * loading view is shown. A success opens BindThirdRegisterActivity, error 9005 opens
 * BindThirdLoginActivity, and any other error shows a toast. Backing out asks for confirmation and
 * can cancel the flow through the QQ or WeChat entry activity.
 */
package com.rt.market.fresh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ToastUtil;

/**
 * 输入手机号页面
 */
@Instrumented
public class BindThirdPhoneActvity extends BaseSearchActivity implements View.OnClickListener {
    private final static String EXTRA_WEIXIN_OR_QQ = "EXTRA_WEIXIN_OR_QQ";
    private final static String EXTRA_OPEN_ID = "EXTRA_OPEN_ID";
    private final static String EXTRA_UNION_ID = "ExTRA_UNION_ID";
    /**
     * These view fields are assigned in initViews; the text watcher and onClick use them, so the
     * views must be found before any text is set.
     */
    public View platformIcon;
    public TextView loginButton;
    public EditText phoneEdit;
    public ImageView clearButton;
    /**
     * Platform type: 1 selects the QQ icon and cancel path, and any other value, including the
     * default 9, selects the WeChat ones.
     */
    private int loginType;
    private String openId;
    private String unionId;

    /**
     * Starts BindThirdPhoneActvity and passes parameters.
     *
     * @param context The context that starts the activity.
     */
    public static void start(Activity context, int type, String openId, String unionId) {
        Intent i = new Intent(context, BindThirdPhoneActvity.class);
        i.putExtra(EXTRA_WEIXIN_OR_QQ, type);
        i.putExtra(EXTRA_OPEN_ID, openId);
        i.putExtra(EXTRA_UNION_ID, unionId);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_third_phone;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            // Missing extras leave type 9 and null ids, which still fall into the WeChat branches.
            loginType = intent.getIntExtra(EXTRA_WEIXIN_OR_QQ, 9);
            openId = intent.getStringExtra(EXTRA_OPEN_ID);
            unionId = intent.getStringExtra(EXTRA_UNION_ID);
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

        //第三方平台图标
        platformIcon = findViewById(R.id.platform);
        //绑定按钮
        loginButton = (TextView) findViewById(R.id.loginBtn);
        //输入手机号输入框
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        //清除手机号输入
        clearButton = (ImageView) findViewById(R.id.phoneClear);
        if (loginType == 1) {
            platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_qq);
        } else {
            platformIcon.setBackgroundResource(R.drawable.icon_thirdlogin_weixin);
        }
        clearButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The watcher is attached before the setText below, so clearing the field runs it once,
        // which hides the clear button and disables the bind button from the start.
        phoneEdit.addTextChangedListener(textWatcher);
        phoneEdit.setText("");
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * The positive button only closes the dialog. The negative button cancels the whole
     * third-party flow through QQEntryActivity.startCancel when loginType is 1, and through
     * WXEntryActivity.startCancel otherwise.
     */
    @Override
    protected void back() {
        // 返回确认对话框
        new MaterialDialog.Builder(this)
                .content(R.string.bind_third_backdlg_content)
                .negativeText(R.string.bind_third_backdlg_pos)
                .positiveText(R.string.bind_third_backdlg_neg)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (loginType == 1) {
                            QQEntryActivity.startCancel(BindThirdPhoneActvity.this);
                        } else {
                            WXEntryActivity.startCancel(BindThirdPhoneActvity.this);
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        // The click is reported to CrashTrail before dispatching on which view was tapped.
        CrashTrail.getInstance().onClickEventEnter(view, this);
        // Views are matched with equals; a click from any other view does nothing further.
        if (view.equals(clearButton)) {
            // 清空输入手机号
            phoneEdit.setText("");
        } else if (view.equals(loginButton)) {
            // 验证该手机号是否已经注册
            checkThirdUser(phoneEdit.getText().toString());
        }
    }

    /**
     * Shows a loading view, sends the raw field text as username to thirdCheckUser, and parses the
     * reply as a plain FMResponse; every callback branch dismisses the loading view. phone is
     * final, so the callbacks forward the exact number that was checked even if the field changes
     * in the meantime.
     */
    private void checkThirdUser(final String phone) {
        // 验证第三方用户是否已经存在
        LoadingManager.getInstance().show(this, 0);
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("username", phone);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.thirdCheckUser);
        builder.setParams(params);
        builder.setResponseClass(FMResponse.class);
        builder.setCallback(new ResponseCallback<FMResponse>() {
            @Override
            public void onSucceed(int statusCode, FMResponse data) {
                LoadingManager.getInstance().dismiss(BindThirdPhoneActvity.this, false);
                BindThirdRegisterActivity.start(BindThirdPhoneActvity.this, loginType, phone, openId, unionId);
            }

            @Override
            public void onFailed(int requestCode, int errorCode, String errorMessage, FMResponse tagData) {
                // Only 9005 is treated as a routing result: the loading view is dismissed with
                // false and the login-bind screen opens with the same arguments. Every other
                // failure dismisses with true and toasts the server message.
                if (errorCode == 9005) {
                    LoadingManager.getInstance().dismiss(BindThirdPhoneActvity.this, false);
                    BindThirdLoginActivity.start(BindThirdPhoneActvity.this, loginType, phone, openId, unionId);
                } else {
                    LoadingManager.getInstance().dismiss(BindThirdPhoneActvity.this, true);
                    ToastUtil.showShort(errorMessage);
                }
            }
        });
        ApiRequest request = builder.build();
        request.execute();
    }

    /**
     * This is a field initializer, so the watcher already exists when initViews attaches it.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible for any text and gone for empty text; since a length
            // cannot be negative, the else-if covers the only remaining case.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
            }
            // Bind is enabled at exactly 11 characters, so 10 or 12 characters disable it; the
            // characters themselves are not checked here.
            loginButton.setEnabled(s.length() == 11 ? true : false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
