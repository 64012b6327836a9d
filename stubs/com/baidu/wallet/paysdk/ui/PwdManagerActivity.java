/*
 * 替身：百度钱包 SDK 的支付密码管理页 PwdManagerActivity（SDK 的页面）：修改密码、找回密码、绑卡。
 * 它在 SDK 里由宿主页面承载：hostActivity 与 mActivity 都是这页本身。
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.BaseActivity;

public class PwdManagerActivity extends BaseActivity {
    public Activity hostActivity;
    public Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        mActivity = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button(android.R.id.button1, "修改支付密码", new PwdManagerModifyClickListener(this)));
        root.addView(button(android.R.id.button2, "找回支付密码", new PwdManagerForgetPwdClickListener(this)));
        root.addView(button(android.R.id.button3, "添加银行卡", new PwdManagerBindCardClickListener(this)));
        root.addView(button(android.R.id.edit, "设置新密码", new PwdManagerModifyPwdClickListener(this)));
        setContentView(root);
    }

    public void modifyPwd() {
        PasswordController.getPassWordInstance().editPwd(mActivity, null);
    }
}
