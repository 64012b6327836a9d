/*
 * Data holder for a large corner badge's text, color, background image and type.
 */
package com.rt.market.fresh.search.bean;

/**
 * 大角标View
 */
public class BigCorner {
    public String name;
    public String color;
    public String bgImg;
    public int type;
}
