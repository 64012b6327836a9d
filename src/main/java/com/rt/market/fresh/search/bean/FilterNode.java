/*
 * Carries cp_name, cp_seq and si_seq strings plus a list of FilterSubNode children.
 */
package com.rt.market.fresh.search.bean;

import java.util.ArrayList;

public class FilterNode {
    public ArrayList<FilterSubNode> children;
    public String cp_name;
    public String cp_seq;
    public String si_seq;
}
