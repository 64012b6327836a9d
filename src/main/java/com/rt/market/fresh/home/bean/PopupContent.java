package com.rt.market.fresh.home.bean;

/**
 * 浮层广告
 */
public class PopupContent {
    public String imgUrl;
    public int linkType;
    public String linkUrl;
    public long popupBombTime;
    public String popupBombPeriods;
}
