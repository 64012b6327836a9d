/*
 * Groups FilterNode entries under a name with min and max strings; subform starts at 0, which
 * matches none of the three declared constants.
 */
package com.rt.market.fresh.search.bean;

import java.util.ArrayList;

public class FilterArray {
    public ArrayList<FilterNode> child;
    public String max;
    public String min;
    public String name;
    public static final int SUBFORM_COMMON = 1;
    public static final int SUBFORM_PRICE = 2;
    public static final int SUBFORM_CATEGORY = 3;
    public int subform = 0;

}
