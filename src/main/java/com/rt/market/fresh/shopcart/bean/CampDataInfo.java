/*
 * Serializable data for a promotion group in the cart: its sequence id, name, link, jump flag,
 * gift list, summary text and tags.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

public class CampDataInfo implements Serializable{

    public String camp_seq;

    public String camp_name;

    public String camp_url;

    public int jump_camp_native;    // 是否跳转APP的(营销跳转标识) 是否跳APP营销活动标识(1为需要跳APP，0为需要打开h5)

    /**
     * Gifts attached to this promotion, each a ShopcartMerchandiseGift row.
     */
    public ArrayList<ShopcartMerchandiseGift> gift_list;

    public String camp_collect_desc;

    public MTag type_tags;

}
