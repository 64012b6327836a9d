/*
 * Close handler for the tip banner on the card selection screen. It logs the click to the crash
 * trail and hides tipView.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SelectBindCardCloseTipClickListener implements View.OnClickListener {
    final SelectBindCardActivity activity;
    
    SelectBindCardCloseTipClickListener(SelectBindCardActivity selectBindCardActivity) {
        this.activity = selectBindCardActivity;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SelectBindCardCloseTipClickListener.class);
        // 8 is View.GONE, so the tip also gives up its layout space. Nothing here shows it again.
        this.activity.tipView.setVisibility(8);
    }
}
