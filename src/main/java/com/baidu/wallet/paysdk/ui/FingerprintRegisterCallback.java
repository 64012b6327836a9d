/*
 * Turns fingerprint registration results into messages on the switch activity's handler, which it
 * reaches through the manager, so the outcome is handled there rather than in this callback.
 * Success, failure and the no-network code are forwarded unchanged, while a cancel is rewritten
 * according to the activity's isRegistering flag.
 */
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.fido.fingerprint.FidoAndroid;

class FingerprintRegisterCallback implements FidoAndroid.ResultCallback {
    final FingerprintRegisterManager manager;

    FingerprintRegisterCallback(FingerprintRegisterManager fingerprintRegisterManager) {
        this.manager = fingerprintRegisterManager;
    }

    @Override
    public void onResult(FidoAndroid.Action action, int code) {
        // Any code not tested in this chain posts no message at all.
        if (FidoAndroid.CODE_FP_REG_OK == code || FidoAndroid.CODE_FP_REG_FAIL == code) {
            this.manager.activity.handler.obtainMessage(code).sendToTarget();
        } else if (FidoAndroid.CODE_FP_REG_CANCEL == code) {
            // A cancel while registering is reported as a failure
            if (this.manager.activity.isRegistering) {
                this.manager.activity.handler.obtainMessage(FidoAndroid.CODE_FP_REG_FAIL).sendToTarget();
            } else {
                this.manager.activity.handler.obtainMessage(FidoAndroid.CODE_FP_REG_CANCEL).sendToTarget();
            }
        } else if (FidoAndroid.CODE_FP_NO_NEWWORK == code) {
            this.manager.activity.handler.obtainMessage(FidoAndroid.CODE_FP_NO_NEWWORK).sendToTarget();
        }
    }
}
