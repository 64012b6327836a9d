/*
 * Holds a list of FilterArray children plus the integer fields form and has_child_nodes.
 */
package com.rt.market.fresh.search.bean;

import java.util.ArrayList;

public class Filter {
    public ArrayList<FilterArray> children;
    public int form;
    public int has_child_nodes;
}
