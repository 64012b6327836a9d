/*
 * Base for store list rows: it keeps the context used to inflate layouts and defines the view-type
 * codes that StoreItem and LoadingItem return.
 */
package com.rt.market.fresh.center.store.item;

import android.content.Context;

import lib.core.adapter.RecyclerItem;

/**
 * 功能：门店项基类
 */
public abstract class StoreItemBase extends RecyclerItem {

    /** 门店类型 */
    protected static final int TYPE_STORE = 1;
    /** 加载类型 */
    protected static final int TYPE_LOADING = 2;
    /** 上下文对象 */
    protected Context context;

    public StoreItemBase(Context context) {
        this.context = context;
    }
}
