/*
 * Holds one merchandise entry of a search result, with corner badges, services, tags and an items
 * list. Most price and quantity values, such as sm_price, it_mprice and needBuyQty, are kept as
 * strings, while sale and type flags are integers.
 */
package com.rt.market.fresh.search.bean;

import java.util.ArrayList;

public class Merchandise {
    public String campaign_seq;
    public ArrayList<Corners> corners;
    public int goodsType;
    public int is_limited;
    public int is_pop;
    public int sale_qty;
    public int sale_type;
    public ArrayList<Service> service;
    public String sm_name;
    public String sm_pic;
    public String sm_price;
    public String sm_seq;
    public String subtitle;
    public ArrayList<Tags> tags;
    public ArrayList<String> items;
    public String tip;
    public String it_mprice;
    public String needBuyQty;
    public String delivery_tip;
    public String kind;
    public String sale_unit;//销售单位
    public String service_id;
    public String sale_type_name;
}
