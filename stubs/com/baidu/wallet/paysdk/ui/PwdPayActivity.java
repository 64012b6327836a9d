/*
 * 替身：百度钱包 SDK 的密码/指纹支付页 PwdPayActivity（SDK 的页面）。先显示指纹区，“使用密码”换到密码区；
 * 指纹结果由 handler 收。对话框 17 是密码错误，36 是此方式不能付，37 是优惠已失效。付款请求交给
 * 钱包服务器，无法获得，回答失败（对话框 35）。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.GlobalUtils;

public class PwdPayActivity extends PayBaseActivity {
    public static final int MSG_FINGERPRINT_RESULT = 1;
    public static final int MSG_FINGERPRINT_USE_PWD = 2;
    public static final int MSG_FINGERPRINT_CANCEL = 3;
    public static final int FINGERPRINT_SUCCESS = 0;
    public View fingerprintView;
    public View pwdView;
    public SafeScrollView scrollView;
    public SafeKeyBoardEditText pwdInput;
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new PwdPayFingerprintHandler(this);
        scrollView = new SafeScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout fingerprint = new LinearLayout(this);
        TextView hint = new TextView(this);
        hint.setText("请验证指纹");
        fingerprint.addView(hint);
        fingerprint.addView(button(android.R.id.button3, "使用密码", new PwdPayUsePwdClickListener(this)));
        fingerprintView = fingerprint;
        LinearLayout pwd = new LinearLayout(this);
        pwdInput = new SafeKeyBoardEditText(this);
        pwdInput.setId(android.R.id.edit);
        pwd.addView(pwdInput);
        pwd.setVisibility(View.GONE);
        pwdView = pwd;
        content.addView(fingerprintView);
        content.addView(pwdView);
        content.addView(button(android.R.id.closeButton, "取消", new PwdPayCancelClickListener(this)));
        scrollView.addView(content);
        setContentView(scrollView);
    }

    public void onFingerprintSuccess() {
        BaseBean pay = new BaseBean(BEAN_ID_PAY);
        pay.setResponseCallback(this);
        pay.execBean();
    }

    public void onFingerprintFailed() {
        GlobalUtils.toast(this, "指纹不匹配，请再试一次");
    }

    public void switchToPwdPay() {
        fingerprintView.setVisibility(View.GONE);
        pwdView.setVisibility(View.VISIBLE);
        pwdInput.requestFocus();
    }

    public void clearPwdInput() {
        pwdInput.setText("");
    }

    public void forgetPwd() {
        PasswordController.getPassWordInstance().fogetPasswd(this, null);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 17:
                return prompt("支付密码不正确", "重新输入", new PwdPayRetryClickListener(this),
                        "忘记密码", new PwdPayForgetPwdClickListener(this));
            case 36:
                return prompt("余额不足，不能用此方式付款", "选择其他支付方式", new PwdPayOtherPayTypeClickListener(this),
                        "取消付款", new PwdPayCancelClickListener(this));
            case 37:
                return prompt("优惠已失效", "重新选择支付方式", new PwdPaySelectPayWayClickListener(this),
                        "关闭", new PwdPayCloseDialogClickListener(this));
            default:
                return super.onCreateDialog(id);
        }
    }
}
