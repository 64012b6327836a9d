/*
 * Top-level category entry that defaults to empty strings, type 1 and not selected.
 */
package com.rt.market.fresh.category.bean;

public class FirstCategory {
    public String categorySeq = "";
    public String categoryName = "";
    public int type = 1;
    public boolean isSelected = false;
}
