/*
 * Handles a tap on one of the password-free options: the option's index is read from the tapped
 * view's tag, stored as mSelectedIndex, and the list is redrawn through refreshSelection.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PassWordFreeSelectClickListener implements View.OnClickListener {
    final PassWordFreeActivity activity;

    PassWordFreeSelectClickListener(PassWordFreeActivity passWordFreeActivity) {
        this.activity = passWordFreeActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PassWordFreeSelectClickListener.class);
        // The tag must hold an Integer; any other tag, or none, makes the cast or unboxing fail.
        this.activity.mSelectedIndex = ((Integer) view.getTag()).intValue();
        if (this.activity.mTitleBar != null) {
            // 0 is View.VISIBLE, turning on the title bar's second right-side notice.
            this.activity.mTitleBar.setRightImgZone2NotifyVisibility(0);
        }
        this.activity.refreshSelection();
    }
}
