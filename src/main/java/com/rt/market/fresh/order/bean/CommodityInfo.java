/*
 * Holds one commodity row's display data as public string fields plus an ArrayList of MTag tags;
 * there is no behaviour.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.util.ArrayList;

public class CommodityInfo {
    public String view_price;
    public String rowid;
    public String qty;
    public String sm_name;
    public String sm_pic;
    public String specificate;
    public String processing_services;
    public ArrayList<MTag> tag_list;
}
