/*
 * Describes one product row of the FrequentBuyBean lists, with price, name, picture, sale unit and
 * type, quantities, tags and corner marks as sent by the server.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.search.bean.Corners;

import java.util.ArrayList;

/**
 * PackageName : com.rt.market.fresh.account.bean
 */
public class FrequentBuyItem {
    /**
     * String fields start as empty strings, so a missing value shows as blank text; int fields
     * default to 0.
     */
    public String sm_price = "";
    public String sm_name = "";
    public String sm_pic = "";
    public String sale_unit = "";
    public int sale_type;
    public String sale_type_name = "";
    public String subTitle = "";
    public int qty;
    public String sm_seq = "";
    public int goodsType;
    public int buyCount;
    public int is_pop;
    public String tip = "";      //价格提示, 不传不显示
    /**
     * goodsType : 1
     * kind : 11
     * buyCount : 30
     */
    public ArrayList<String> items;
    public int kind;
    public ArrayList<MTag> tags;
    public String list_corner = "";
    public ArrayList<Corners> corners;
    public int needBuyQty;
}
