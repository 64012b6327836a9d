/*
 * 替身：百度钱包 SDK 指纹开关页的注册管理 FingerprintRegisterManager：向 FIDO 注册指纹，结果交给页面的 handler。
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.fido.fingerprint.FidoAndroid;

class FingerprintRegisterManager {
    final FingerprintSwitchActivity activity;

    FingerprintRegisterManager(FingerprintSwitchActivity activity) {
        this.activity = activity;
    }

    void register() {
        activity.isRegistering = true;
        FidoAndroid.getInstance().register(activity, new FingerprintRegisterCallback(this));
    }
}
