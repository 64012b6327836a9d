/*
 * Handles a tap in the activity's contact list: it cleans the tapped entry and reports it,
 * together with entry 0, to the activity's contact picker.
 */
package com.baidu.wallet.paysdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
class LightappContactItemClickListener implements AdapterView.OnItemClickListener {
    final LightappBrowseActivity activity;

    LightappContactItemClickListener(LightappBrowseActivity lightappBrowseActivity) {
        this.activity = lightappBrowseActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        CrashTrail.getInstance().onItemClickEnter(view, i, LightappContactItemClickListener.class);
        // Position 0 and positions past the list end are ignored; entry 0 is only ever sent as the
        // first value of the result array.
        if (i > 0 && i < this.activity.mContactList.size()) {
            // Spaces and hyphens are removed, so for example "12 34-56" becomes "123456".
            String phone = ((String) this.activity.mContactList.get(i)).replace(" ", "").replace("-", "");
            this.activity.mContactPicker.onContactsSelected(0, new String[]{(String) this.activity.mContactList.get(0), phone}, "");
        }
    }
}
