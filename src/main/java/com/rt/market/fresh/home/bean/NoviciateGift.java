package com.rt.market.fresh.home.bean;

import java.util.ArrayList;

/**
 * 新人礼包 / 红包
 */
public class NoviciateGift {
    public ArrayList<GiftCoupon> couponsList;
    public long noviciateGiftBombTime;
    public long commonCouponBombTime;
    public String commonCouponBombPeriods;
}
