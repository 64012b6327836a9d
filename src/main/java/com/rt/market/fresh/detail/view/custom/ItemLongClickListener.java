/*
 * Callback for a long-pressed list item, given its view and position.
 */
package com.rt.market.fresh.detail.view.custom;

import android.view.View;
import android.widget.AdapterView;

public interface ItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
