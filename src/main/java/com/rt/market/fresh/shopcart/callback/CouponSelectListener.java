/*
 * Callback reporting a chosen coupon together with its index.
 */
package com.rt.market.fresh.shopcart.callback;

import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;

public interface CouponSelectListener {
    void onCouponSelected(int index, ShopCartCoupon coupon);
}
