/*
 * Per-row click handler for the card list. Each instance is bound to one adapter and one row
 * position.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SelectBindCardItemClickListener implements View.OnClickListener {
    final SelectBindCardActivity.CardAdapter adapterHolder;
    final int position;
    
    SelectBindCardItemClickListener(SelectBindCardActivity.CardAdapter cardAdapter, int i) {
        this.adapterHolder = cardAdapter;
        this.position = i;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SelectBindCardItemClickListener.class);
        // The new position is stored on the activity first. The list is then redrawn, and
        // onCardSelected gets the same stored value, which equals this.position.
        this.adapterHolder.activity.selectedPosition = this.position;
        this.adapterHolder.activity.cardAdapter.notifyDataSetChanged();
        this.adapterHolder.activity.onCardSelected(this.adapterHolder.activity.selectedPosition);
    }
}
