/*
 * Abstract base for order-list rows. It holds the Context used to inflate layouts and the type
 * constants each subclass returns from getItemType, which OrderListAdapter checks before casting
 * rows.
 */
package com.rt.market.fresh.order.list.adapter.item;

import android.content.Context;

import lib.core.adapter.BaseAdapterItem;

/**
 * 基类,从其中获取相对的类型
 *
 */
public abstract class BaseOrderItem extends BaseAdapterItem {
    //空布局
    public static final int TYPE_EMPTY = 0;

    //头部
    public static final int TYPE_HEADER = 1;

    //商品
    protected static final int TYPE_GOODS = 2;

    //底部
    public static final int TYPE_FOOTER = 3;

    //加载中
    protected static final int TYPE_LOADING = 4;

    protected Context context;

    public BaseOrderItem(Context context) {
        this.context = context;
    }
}
