/*
 * 替身：百度钱包 SDK 指纹开关页的注销回调（原为匿名类）：注销结果交给页面的 handler。
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.fido.fingerprint.FidoAndroid;

class FingerprintUnregisterCallback implements FidoAndroid.ResultCallback {
    final FingerprintUnregisterClickListener listener;

    FingerprintUnregisterCallback(FingerprintUnregisterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(FidoAndroid.Action action, int code) {
        listener.activity.handler.obtainMessage(code).sendToTarget();
    }
}
