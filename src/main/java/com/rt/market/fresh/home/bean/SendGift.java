package com.rt.market.fresh.home.bean;

/**
 * 登录后送礼
 */
public class SendGift {
    public String targetUrl;
}
