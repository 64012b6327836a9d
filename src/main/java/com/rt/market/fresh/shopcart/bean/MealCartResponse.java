package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 禧餐列表
 */
public class MealCartResponse extends FMResponse<MealCartResponse> {
    public Announcement cart_announcement; //顶部公告信息
    public int total_items;// 	G_R　总数量　necessary　R
    public MealCartAmountInfo amount;// 	结算信息
    public ArrayList<MealCartPackage> package_list;// 	分店铺信息必填
    public MealCartLoseProduct lose_product;// 	失效商品信息
    public int is_all_selected;// 	是否全选
    public String delete_pop_info;// 	删除商品弹窗提醒提示
    public String toast_info;// 	弹窗提醒提示
    public boolean canSettlement;
    public String settlementDesc;//立即结算icon下方提示文字
}
