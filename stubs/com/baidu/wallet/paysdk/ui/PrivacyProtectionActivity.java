/*
 * 替身：百度钱包 SDK 的隐私保护页 PrivacyProtectionActivity（SDK 的页面）。没设支付密码时对话框 25 请用户去设，
 * 设置结果回到本页（IPwdListener）。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

public class PrivacyProtectionActivity extends BaseActivity implements PasswordController.IPwdListener {
    public boolean hasPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(button(android.R.id.toggle, "隐私保护", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPwd) {
                    showDialog(25);
                }
            }
        }));
    }

    @Override
    public void onSucceed(String pwd) {
        hasPwd = true;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        GlobalUtils.toast(this, errorMsg);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 25) {
            return prompt("请先设置支付密码", "去设置", new PrivacyProtectionPasswordClickListener(this),
                    "取消", new PrivacyProtectionDismissListener(this));
        }
        return super.onCreateDialog(id);
    }
}
