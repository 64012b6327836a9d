/*
 * Has the same three string fields as FilterNode but no children list, so it ends the tree.
 */
package com.rt.market.fresh.search.bean;

public class FilterSubNode {
    public String cp_name;
    public String cp_seq;
    public String si_seq;

}
