/*
 * Sort option that both search requests send as sort_type; they send currentOrder as sort_order
 * only when is_sort_order equals 1.
 */
package com.rt.market.fresh.search.bean;

public class SortParam {
    public static final int TYPE_FILTER = -1;
    public static final int TYPE_ALL = 1;
    public static final int TYPE_SALES = 2;
    public static final int TYPE_PRICE = 3;

    public int sort_type;
    public boolean isSelect = false;
    public String sort_name;
    public int is_sort_order;
    public int default_order;
    public int currentOrder = 0;

}
