/*
 * Second-level category node holding its ThirdCategory children, a banner, the integer fields
 * hasBanner, type and hasAll, and a hasChecked flag that starts false.
 */
package com.rt.market.fresh.category.bean;

import java.util.ArrayList;

public class SecondCategory {
    public String categorySeq;
    public String categoryName;
    public String gcSeq;
    public int hasBanner;
    public int type;
    public int hasAll;
    public ArrayList<ThirdCategory> child;
    public Banner banner;
    public boolean hasChecked = false;
}
