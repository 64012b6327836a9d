package com.rt.market.fresh.home.bean;

public class GiftCoupon {
    public int couponType;
    public String couponTypeName;
    public String couponValue;
    public String couponThreshold;
    public String couponName;
}
