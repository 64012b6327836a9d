/*
 * Holds a banner's image URL, link URL and integer type.
 */
package com.rt.market.fresh.category.bean;

public class Banner {
    public String imgUrl;
    public int type;
    public String linkUrl;

}
