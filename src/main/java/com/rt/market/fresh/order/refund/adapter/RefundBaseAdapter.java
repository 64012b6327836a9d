package com.rt.market.fresh.order.refund.adapter;

import android.content.Context;

import lib.core.adapter.BaseItemAdapter;

/**
 * 申请退货退款条目适配器基类
 */
public abstract class RefundBaseAdapter extends BaseItemAdapter {
    protected Context context;

    public RefundBaseAdapter(Context context) {
        this.context = context;
    }
}
