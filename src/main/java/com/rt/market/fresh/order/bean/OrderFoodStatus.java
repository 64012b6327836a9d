/*
 * Groups order food rows under one stall; goodList stays null until assigned.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

public class OrderFoodStatus {
    /**
     * 档口
     */
    public String stallName = "";
    /**
     * 商品列表
     */
    public ArrayList<OrderFoodCell> goodList;
}
