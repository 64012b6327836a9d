/*
 * Leaf category entry with a sequence, name, gcSeq and icon, defaulting to empty strings, type 1
 * and unchecked.
 */
package com.rt.market.fresh.category.bean;

public class ThirdCategory {
    public String categorySeq = "";
    public String categoryName = "";
    public String gcSeq = "";
    public String icon = "";
    public int type = 1;
    public boolean hasChecked = false;
}
