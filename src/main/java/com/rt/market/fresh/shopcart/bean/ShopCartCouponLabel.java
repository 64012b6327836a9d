/*
 * Coupon label for a cart item: its name plus text, border and background colors.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;

/**
 * 	购物车优惠券信息
 */
public class ShopCartCouponLabel implements Serializable {
    public String name;// 	单品优惠券名称
    public String color;// 	单品优惠券字体颜色
    public String bordercolor;// 	单品优惠券边框颜色
    public String bgcolor;// 	单品优惠券背景色
}
