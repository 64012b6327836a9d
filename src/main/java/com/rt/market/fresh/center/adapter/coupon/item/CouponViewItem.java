/*
 * Base for the coupon rows: it fixes the three row-type codes and keeps the Context each subclass
 * inflates its layout with.
 */
package com.rt.market.fresh.center.adapter.coupon.item;

import android.content.Context;

import lib.core.adapter.ViewItem;

public abstract class CouponViewItem extends ViewItem {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_SPLIT = 3;

    public Context context;

    public CouponViewItem(Context context) {
        this.context = context;
    }

}
