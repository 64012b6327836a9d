/*
 * Flips the password-free toggle: a selected toggle is turned off and hides the option list, its
 * hint and the divider, while an unselected one is turned on, shows them, clears the choice and
 * redraws.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class PassWordFreeToggleClickListener implements View.OnClickListener {
    final PassWordFreeActivity activity;

    PassWordFreeToggleClickListener(PassWordFreeActivity passWordFreeActivity) {
        this.activity = passWordFreeActivity;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PassWordFreeToggleClickListener.class);
        // The title bar notice is shown for either direction, before the branch.
        if (this.activity.mTitleBar != null) {
            this.activity.mTitleBar.setRightImgZone2NotifyVisibility(0);
        }
        // 8 is View.GONE and 0 is View.VISIBLE; the turn-off branch returns early and leaves
        // mSelectedIndex as it was.
        if (this.activity.mToggleView.isSelected()) {
            this.activity.mSelectLayout.setVisibility(8);
            this.activity.mSelectHint.setVisibility(8);
            this.activity.findViewById(ResUtils.id(this.activity.mContext, "face_layout_divier")).setVisibility(8);
            this.activity.mToggleView.setSelected(false);
            return;
        }
        this.activity.mSelectLayout.setVisibility(0);
        this.activity.mSelectHint.setVisibility(0);
        this.activity.findViewById(ResUtils.id(this.activity.mContext, "face_layout_divier")).setVisibility(0);
        this.activity.mToggleView.setSelected(true);
        // -1 means no option is chosen, so turning on always starts with an empty selection until
        // PassWordFreeSelectClickListener sets one.
        this.activity.mSelectedIndex = -1;
        this.activity.refreshSelection();
    }
}
