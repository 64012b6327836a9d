/*
 * Abstract base for order-detail item adapters. It keeps the Context that subclasses use for
 * inflation and resources, defines view-type constants 1 to 16 for getItemType, and offers a URL
 * scheme check.
 */
package com.rt.market.fresh.order.detail.adapter;

import android.content.Context;

import lib.core.adapter.BaseItemAdapter;

/**
 * 订单详情条目适配器基类
 */
public abstract class OrderDetailBaseAdapter extends BaseItemAdapter {
    protected Context context;
    protected final int viewType1 = 1;
    protected final int viewType2 = 2;
    protected final int viewType3 = 3;
    protected final int viewType4 = 4;
    /**
     * 商品信息（包含规格）
     */
    protected final int viewType5 = 5;
    protected final int viewType6 = 6;
    /**
     * 商品信息
     */
    protected final int viewType7 = 7;
    protected final int viewType8 = 8;
    protected final int viewType9 = 9;
    protected final int viewType10 = 10;
    protected final int viewType11 = 11;
    protected final int viewType12 = 12;
    protected final int viewType13 = 13;
    protected final int viewType14 = 14;
    /**
     * 按钮集合
     */
    protected final int viewType15 = 15;
    protected final int viewType16 = 16;

    public OrderDetailBaseAdapter(Context context) {
        this.context = context;
    }

    protected boolean isHttpUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }
}
