/*
 * Shared base for coupon list rows: it holds the context that subclasses inflate layouts with, and
 * the view-type codes each subclass returns from getItemType.
 */
package com.rt.market.fresh.center.coupon.item;

import android.content.Context;

import lib.core.adapter.RecyclerItem;

/**
 * 功能：优惠券列表项基类
 */
public abstract class CouponItemBase extends RecyclerItem {

    /** 上下文对象 */
    public Context context;

    public CouponItemBase(Context context) {
        this.context = context;
    }

    /** 代金券类型 */
    public static final int TYPE_VOUCHER = 1;
    /** 礼品券类型 */
    public static final int TYPE_GIFT = 2;
    /** 分割类型 */
    public static final int TYPE_SPLIT = 3;

}
