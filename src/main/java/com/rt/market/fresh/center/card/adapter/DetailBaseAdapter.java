/*
 * Abstract base for card-detail row adapters, keeping a private Context and the TYPE_CARD row
 * code.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;

import lib.core.adapter.BaseAdapter;

public abstract class DetailBaseAdapter extends BaseAdapter {
    public static final int TYPE_CARD = 1;

    private Context mContext;

    public DetailBaseAdapter(Context context){
        this.mContext = context;
    }
}
