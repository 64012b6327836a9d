/*
 * Data holder for a regular corner badge's text and colors; desc starts as an empty string rather
 * than null.
 */
package com.rt.market.fresh.search.bean;

/**
 * 普通角标View
 */
public class Corner {
    public String desc = "";
    public String bgColor;
    public String startColor;
    public String endColor;
    public String borderColor;
    public String textColor;
}
