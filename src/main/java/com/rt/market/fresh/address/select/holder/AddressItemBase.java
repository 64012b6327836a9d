/*
 * Base class for the row items in this package; it keeps the Context that subclasses use to
 * inflate layouts and read resources.
 */
package com.rt.market.fresh.address.select.holder;

import android.content.Context;

import lib.core.adapter.RecyclerItem;

public abstract class AddressItemBase extends RecyclerItem {
    protected Context context;

    public AddressItemBase(Context context) {
        this.context = context;
    }
}
