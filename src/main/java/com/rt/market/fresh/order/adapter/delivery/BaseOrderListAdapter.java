/*
 * Abstract base for the delivery order list row adapters: it holds the Context that subclasses
 * inflate and navigate with, plus the numeric row type constants they return.
 */
package com.rt.market.fresh.order.adapter.delivery;

import android.content.Context;

import lib.core.adapter.BaseAdapter;

public abstract class BaseOrderListAdapter extends BaseAdapter {

    protected final int viewTypeHeader = 1;
    protected final int viewTypePackage = 2;
    protected final int viewTypeFooter = 3;
    protected final int viewTypeEmpty = 4;
    protected final int viewTypeLoadMore = 5;
    protected Context context;

    public BaseOrderListAdapter(Context context) {
        this.context = context;
    }
}
