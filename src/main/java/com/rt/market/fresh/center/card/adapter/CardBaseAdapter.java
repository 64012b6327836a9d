/*
 * Abstract base for card-list row adapters, holding the Context and the row-type codes that
 * subclasses such as CardItemAdapter and SpaceItemAdapter return.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;

import lib.core.adapter.BaseAdapter;

public abstract class CardBaseAdapter extends BaseAdapter {
    public static final int TYPE_CARD = 1; // 会员卡
    public static final int TYPE_SPLIT = 2; // 分割线
    public static final int TYPE_LOAD_MORE = 3;

    public Context context;

    public CardBaseAdapter(Context context){
        this.context = context;
    }
}
