/*
 * Checkout summary for the meal cart: total price, number of checked items, score and info text.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;

/**
 * 	结算信息
 */
public class MealCartAmountInfo implements Serializable {
    public String total_price;
    public int total_check_items;
    public String total_score;
    public String total_info;
}
