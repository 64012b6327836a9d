/*
 * Plain holder for a banner's two strings, url and redirectUrl.
 */
package com.rt.market.fresh.order.bean;

public class GetBanner {
    public String redirectUrl;
    public String url;
}
