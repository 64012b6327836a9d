/*
 * 替身：百度钱包 SDK 的 FingerprintPayHelper（指纹支付时监听指纹）。没有指纹硬件，只记着所属页面和是否在监听。
 */
package com.baidu.wallet.fido.fingerprint;

import android.app.Activity;

public final class FingerprintPayHelper {
    private static final FingerprintPayHelper instance = new FingerprintPayHelper();
    private Activity activity;
    private boolean listening;

    public static FingerprintPayHelper getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public boolean isListening() {
        return listening;
    }
}
