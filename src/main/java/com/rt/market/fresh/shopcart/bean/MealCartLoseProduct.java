/*
 * Invalid cart items: a section name and the merchandise that can no longer be bought.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 	失效商品
 */
public class MealCartLoseProduct implements Serializable {
    public String freight_name;// 	失效名称
    public ArrayList<MealCartMerchandise> lose_list;// 	失效商品信息
}
