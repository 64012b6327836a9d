/*
 * Cart product entry: one main merchandise plus optional merchandise suggested to pair with it.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 	商品信息
 */
public class MealCartProduct implements Serializable {
    public MealCartMerchandise main;// 	主商品信息　necessary　R
    public ArrayList<MealCartMerchandise> suggested;// 	可搭配商品信息
}
