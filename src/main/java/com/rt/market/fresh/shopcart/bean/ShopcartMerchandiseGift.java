/*
 * Serializable gift row under a promotion, with its name, picture, quantity, price, weight, kind,
 * sku, spec, invalid reason and tags.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;

public class ShopcartMerchandiseGift implements Serializable {

    public String rowid;

    public String sm_name;	            //抬头

    public String sm_pic;				//配图

    public int qty;					    //数量

    public String sm_price;		        //价格

    public String weight;

    public int kind;					// 商品来自 -1：赠品 0：满赠, 1：换购

    public String sku_id;

    public String specificate;

    public String disable_reason;       //失效描述

    public MTag total_tag_list;         //身份角标

}
