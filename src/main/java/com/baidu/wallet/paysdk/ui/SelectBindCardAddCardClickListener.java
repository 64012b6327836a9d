/*
 * Click handler for the add-card row in the card selection list. After the crash-trail entry, it
 * asks the pay data cache whether more bound cards are allowed. It then either shows a limit toast
 * or starts adding a card.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SelectBindCardAddCardClickListener implements View.OnClickListener {
    final SelectBindCardActivity.AddCardHolder holder;
    
    SelectBindCardAddCardClickListener(SelectBindCardActivity.AddCardHolder addCardHolder) {
        holder = addCardHolder;
    }
    
    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SelectBindCardAddCardClickListener.class);
        PayDataCache.getInstance().getPayResponse();
        // When the cache refuses more cards, the toast with string ebpay_bank_count_beyond is
        // shown and addNewCard is not reached.
        if(!PayDataCache.getInstance().enableAddBondCards()) {
            GlobalUtils.toast(holder.activity.getActivity(), ResUtils.getString(holder.activity.getActivity(), "ebpay_bank_count_beyond"));
            return;
        }
        holder.activity.addNewCard();
    }
}
