/*
 * Row click handler for the sign-channel bank list. The chosen bank's code becomes the sub-bank
 * code of the activity's bind request and is returned to the caller as the subbankcode extra. The
 * activity then finishes.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.paysdk.datamodel.SignBank;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class SignChannelBankClickListener implements View.OnClickListener {
    final SignChannelListActivity.BankListAdapter adapter;
    final int position;
    
    SignChannelBankClickListener(SignChannelListActivity.BankListAdapter bankListAdapter, int i) {
        this.adapter = bankListAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SignChannelBankClickListener.class);
        // Clicks are ignored when the position is past the end of bankList, for example 3 in a
        // list of 3. They are also ignored when the activity is not selectable.
        if(this.position >= adapter.bankList.size() || !adapter.activity.selectable) {
            return;
        }
        adapter.activity.bindRequest.setSubBankCode(((SignBank)adapter.bankList.get(this.position)).bank_code);
        // The activity's own intent is reused as the result intent, and a new one is created only
        // when there is none.
        Intent intent = adapter.activity.getIntent();
        if(intent == null)
            intent = new Intent();
        intent.putExtra("subbankcode", ((SignBank)adapter.bankList.get(this.position)).bank_code);
        // -1 is Activity.RESULT_OK, so the caller receives a successful result carrying the extra.
        adapter.activity.setResult(-1, intent);
        adapter.activity.finish();
    }
}
