package com.rt.market.fresh.center.balance.item;

import android.content.Context;

import lib.core.adapter.ListItem;

/**
 * 余额列表项基类
 */
public abstract class BaseBalanceItem extends ListItem {

    public Context context;

    public BaseBalanceItem(Context context) {
        this.context = context;
    }
}
