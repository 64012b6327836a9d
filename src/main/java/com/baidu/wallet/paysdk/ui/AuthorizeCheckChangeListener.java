/*
 * Mirrors the agreement checkbox into the activity's mAgreeChecked flag and then asks the activity
 * to refresh its submit state.
 */
package com.baidu.wallet.paysdk.ui;

import android.widget.CompoundButton;

class AuthorizeCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AuthorizeActivity activity;

    AuthorizeCheckChangeListener(AuthorizeActivity authorizeActivity) {
        this.activity = authorizeActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked and unchecked differ only in the value stored; both branches end with the same
        // refresh call.
        if (isChecked) {
            this.activity.mAgreeChecked = true;
            this.activity.updateSubmitState();
            return;
        }
        this.activity.mAgreeChecked = false;
        this.activity.updateSubmitState();
    }
}
