/*
 * 替身：百度钱包 SDK 密码管理页的改密回调（原为匿名类）：把结果告诉用户。
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;

class PasswordEditCallback implements PasswordController.IPwdListener {
    final PwdManagerModifyClickListener listener;

    PasswordEditCallback(PwdManagerModifyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSucceed(String pwd) {
        GlobalUtils.toast(listener.activity.mActivity, "支付密码已修改");
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        GlobalUtils.toast(listener.activity.mActivity, errorMsg);
    }
}
