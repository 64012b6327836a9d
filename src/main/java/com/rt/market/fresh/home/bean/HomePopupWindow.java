package com.rt.market.fresh.home.bean;

/**
 * 首页弹框：1 浮层广告，2 新人礼包，3 红包
 */
public class HomePopupWindow {
    public int type;
    public PopupContent popup;
    public NoviciateGift noviciateGift;
    public NoviciateGift commonCoupon;
}
