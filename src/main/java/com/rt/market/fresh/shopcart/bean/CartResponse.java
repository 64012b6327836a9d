/*
 * Full cart reply carrying totals, shop packages with their product groups, invalid items, notices
 * and popup texts, the select-all flag and the checkout flag with its description.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class CartResponse extends FMResponse<CartResponse> {

    public String ticket_fix_rowid;

    public int total_items;

    public AmountInfo amount;

    /**
     * One entry per shop package; each entry nests promotion groups, and each group holds product
     * rows.
     */
    public ArrayList<PackageItem> package_list;

    public LoseProduct lose_product;

    public String pop_info;

    public ArrivalRemind arrival_remind;

    public String toast_info;

    public Announcement cart_announcement;

    public int is_all_selected;      //是否全选标识，1全部选中，0全不选

    public String delete_pop_info;

    public boolean canSettlement;

    public String settlementDesc;

}
