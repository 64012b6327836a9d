/*
 * Serializable cart product row holding name, picture, price, quantity, selection state, tags,
 * selection limits and popup texts. ShopCartRequestBean copies its rowid, selected_status, qty,
 * other_qty and force_select into a request.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopcartMerchandiseMain implements Serializable {
    /**
     * Status codes 0 to 3 for a product row; per its comment, 3 marks an invalid product.
     */
    public static final int STATUS_UNCHECK = 0;
    public static final int STATUS_CHECK = 1;
    public static final int STATUS_UNABLE = 2;
    public static final int STATUS_LOSE = 3;//失效商品状态

    /**
     * Sent as id in ShopCartRequestBean.
     */
    public String rowid;

    public String sm_name;	            //抬头

    public String sm_pic;				//配图

    public int qty;					    //数量

    public String sm_price;		        //价格

    public String subtotal;

    public String weight;

    public int kind;					// 商品来自 -1：赠品 0：满赠, 1：换购

    public String sku_id;

    /**
     * Selection state, sent as selected in ShopCartRequestBean.
     */
    public int selected_status;

    public String service_id;

    public String service_name;

    public String specificate;

    public String spec_unit;

    public String weight_unit;

    public int multiple; //商品配数

    //商品种类***********************************************************
    public ArrayList<MTag> total_tag_list;         //身份角标
    public ArrayList<FootTag> foot_tag_list;
    public String disable_reason;       //不可点结算按钮提示信息
    public int source_sell;             //零售 1， 散称 2
    public int other_qty;               //兑换卷使用

    public int is_max_select; //区分最大值的提示

    public int max_select;
    //弹层使用
    public int min_select;//多规格
    public String ssm_limit_desc;//单规格,特殊浮层要求
    public String check_pop_info;
    public String delete_pop_info;
    //***********************************************************


    //商品加车失败推荐商品***********************************************************
    public String add_pop_info;
    public String single_weight;    // 单规格重量
    public int force_select;        // 强制选中 1为强制选中 0为非强制选中
    /**
     * Starts as an empty string, so an instance built without this value holds empty text rather
     * than null.
     */
    public String originalPrice = "";
    //***********************************************************
    public int is_zero_goods; //是否是0元赠品
    public int ssm_limit_qty;
}
