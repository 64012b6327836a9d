/*
 * Main-thread message handler that turns fingerprint events into actions on the password payment
 * screen. Each message first attaches the fingerprint helper to the activity, then dispatches on
 * message.what. A result message reports success or failure, a use-password message falls back to
 * password entry, and a cancel message only stops listening; anything else goes to the base
 * Handler.
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.fido.fingerprint.FingerprintPayHelper;

class PwdPayFingerprintHandler extends Handler {
    final PwdPayActivity payActivity;
    
    PwdPayFingerprintHandler(PwdPayActivity pwdPayActivity) {
        this.payActivity = pwdPayActivity;
    }
    
    @Override
    public void handleMessage(Message message) {
        // Attach runs before the what check, so it happens even for messages this handler does not
        // recognise.
        FingerprintPayHelper.getInstance().attach(this.payActivity);
        if(PwdPayActivity.MSG_FINGERPRINT_RESULT == message.what) {
            // Only an arg1 equal to FINGERPRINT_SUCCESS counts as success. Any other arg1 goes to
            // onFingerprintFailed, and listening is not switched off in that branch.
            if(PwdPayActivity.FINGERPRINT_SUCCESS == message.arg1) {
                FingerprintPayHelper.getInstance().setListening(false);
                this.payActivity.onFingerprintSuccess();
            } else this.payActivity.onFingerprintFailed();
        } else {
            if(PwdPayActivity.MSG_FINGERPRINT_USE_PWD == message.what) {
                Activity hostActivity = this.payActivity.getActivity();
                // Listening is switched off before the toast and the switch to password entry.
                FingerprintPayHelper.getInstance().setListening(false);
                GlobalUtils.toast(hostActivity, ResUtils.getString(hostActivity, "bd_wallet_fingerprint_use_pwd"));
                this.payActivity.switchToPwdPay();
                return;
            }
            if(PwdPayActivity.MSG_FINGERPRINT_CANCEL == message.what) {
                FingerprintPayHelper.getInstance().setListening(false);
            } else super.handleMessage(message);
        }
    }
}
