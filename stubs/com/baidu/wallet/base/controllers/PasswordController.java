/*
 * 替身：百度钱包 SDK 的 PasswordController（校验、设置、找回、修改支付密码）。百度账号与钱包服务器
 * 无法获得：每个操作都回答取消（onFail，ERROR_CANCEL）。
 */
package com.baidu.wallet.base.controllers;

import android.app.Activity;
import android.content.Context;

public final class PasswordController {
    public static final int ERROR_CANCEL = -2;
    private static final PasswordController instance = new PasswordController();

    /** 密码操作的结果。 */
    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errorCode, String errorMsg);
    }

    public static PasswordController getPassWordInstance() {
        return instance;
    }

    private void cancel(IPwdListener listener) {
        if (listener != null) {
            listener.onFail(ERROR_CANCEL, "已取消");
        }
    }

    public void checkPwd(Context context, String from, IPwdListener listener) {
        cancel(listener);
    }

    public void setPasswdByUser(Activity activity, IPwdListener listener) {
        cancel(listener);
    }

    public void fogetPasswd(Activity activity, IPwdListener listener) {
        cancel(listener);
    }

    public void editPwd(Activity activity, IPwdListener listener) {
        cancel(listener);
    }
}
