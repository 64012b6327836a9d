/*
 * Reply holding a list of coupons for the cart.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class ShopCartCouponResponse extends FMResponse<ShopCartCouponResponse> {
    public ArrayList<ShopCartCoupon> couponList;
}
