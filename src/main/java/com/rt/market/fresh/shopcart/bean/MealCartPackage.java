/*
 * One shop section of the meal cart: shop identity and icon, a promotion id, its groups and an
 * all-selected flag.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 	分店铺信息
 */
public class MealCartPackage implements Serializable {
    public String package_id;// 	促销活动ID
    public ArrayList<MealCartGroup> group_list;// 	分组信息
    public int all_selected_status;  //全选状态		twoPackageGroup	get
    public String shopIconUrl;
    public String shopName;
    public String shop_id;
}
