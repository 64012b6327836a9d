/*
 * Shared base for the delivery adapters that keeps the Context used for inflating views and two
 * item type values.
 */
package com.rt.market.fresh.order.delivery;

import android.content.Context;

import lib.core.adapter.BaseItemAdapter;

/**
 * 物流适配器基类
 */
public abstract class BaseDeliveryAdapter extends BaseItemAdapter {
    protected final int typeOne = 1;
    protected final int typeTwo = 2;
    protected Context context;

    public BaseDeliveryAdapter(Context context) {
        this.context = context;
    }
}
