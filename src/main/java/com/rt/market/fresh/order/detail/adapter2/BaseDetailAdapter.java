package com.rt.market.fresh.order.detail.adapter2;

import android.content.Context;

import lib.core.adapter.BaseItemAdapter;

/**
 * 订单详情条目适配器基类
 */
public abstract class BaseDetailAdapter extends BaseItemAdapter {
    protected Context context;

    public BaseDetailAdapter(Context context) {
        this.context = context;
    }
}
