/*
 * One shop's package in the cart, holding its ids, shop name, coupon, freight and weight text, and
 * the promotion groups that contain its products.
 */
package com.rt.market.fresh.shopcart.bean;

import java.util.ArrayList;

public class PackageItem {

    public String shop_id;

    public String package_id;

    public String shopName;

    public String coupons;

    public String freight;

    public String totalWeight;

    public int all_selected_status;      //单个商品组全选中标识1全部选中，0全不选

    public ArrayList<ShopCartCampItem> group_list;

    public OrderMakingInfo order_marking_info;//私人定制
}
