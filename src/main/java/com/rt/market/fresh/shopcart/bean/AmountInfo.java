/*
 * Serializable cart totals: price, number of checked items, summary text and points.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;

public class AmountInfo implements Serializable{

    public String total_price;

    public int total_check_items;

    public String total_info;

    public String total_score;        // 可获得积分

}
