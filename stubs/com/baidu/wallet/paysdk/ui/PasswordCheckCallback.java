/*
 * 替身：百度钱包 SDK 免密设置页的密码校验回调（原为匿名类）：校验通过才算保存。
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;

class PasswordCheckCallback implements PasswordController.IPwdListener {
    final PassWordFreeCheckPwdClickListener listener;

    PasswordCheckCallback(PassWordFreeCheckPwdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSucceed(String pwd) {
        listener.activity.saved = true;
        listener.activity.finish();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        GlobalUtils.toast(listener.activity, errorMsg);
    }
}
