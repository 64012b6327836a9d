/*
 * A group within a cart package, holding its product entries.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 	分组信息
 */
public class MealCartGroup implements Serializable {
    public ArrayList<MealCartProduct> product_list;// 	商品信息
}
