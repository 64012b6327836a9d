/*
 * Tag label with background and text color strings, listed in Merchandise.tags.
 */
package com.rt.market.fresh.search.bean;

public class Tags {
    public String name;
    public String bg_color;
    public String color;
}
