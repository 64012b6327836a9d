/*
 * Callback for a tapped list item, given its view and position.
 */
package com.rt.market.fresh.detail.view.custom;

import android.view.View;
import android.widget.AdapterView;

public interface CustomItemClickListener {
    void onItemClick(AdapterView<?> parent, View v, int position, long id);
}
