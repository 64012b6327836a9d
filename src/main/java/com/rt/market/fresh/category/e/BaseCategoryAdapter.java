/*
 * Shared base for the category list items, holding the context used for inflation and the click
 * listener that subclasses call.
 */
package com.rt.market.fresh.category.e;

import android.content.Context;

import com.rt.market.fresh.category.c.CategoryClickListener;

import lib.core.adapter.AdapterItem;

public abstract class BaseCategoryAdapter extends AdapterItem {
    /**
     * Each subclass returns exactly one of these from getItemType to identify its kind of item.
     */
    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_FIRST_CATEGORY = 2;
    protected static final int TYPE_SPLIT = 3;

    protected Context context;
    protected CategoryClickListener listener;

    public BaseCategoryAdapter(Context context, CategoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
