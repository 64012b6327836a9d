/*
 * Serializable item that pairs a title, a merchandise entry, an integer type and a third-category
 * string. The single constructor sets all four fields, and they stay public and mutable
 * afterwards.
 */
package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.search.bean.Merchandise;

import java.io.Serializable;

public class FirstCatBottomBean implements Serializable{
    public String title;
    public Merchandise merchandise;
    public int type;
    public String thirdCate;
    public FirstCatBottomBean (int type, String title, Merchandise merchandise, String thirdCate) {
        this.type = type;
        this.title = title;
        this.merchandise = merchandise;
        this.thirdCate = thirdCate;
    }
}
