package com.rt.market.fresh.detail.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 商品可领的优惠券
 */
public class Coupon extends FMResponse<Coupon> {

    public ArrayList<CouponItem> couponList;
}
