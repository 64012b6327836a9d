/*
 * Serializable top-level category entry with a sequence, name, type, selection flag and icon.
 */
package com.rt.market.fresh.category.bean;

import java.io.Serializable;

public class NewFirstCategory implements Serializable{
    public String categorySeq;
    public String categoryName;
    public int type;
    public boolean isSelected;

    public String icon;
}
