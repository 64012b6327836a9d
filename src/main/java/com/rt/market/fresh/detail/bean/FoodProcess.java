/*
 * One process option of a dish, with price and code held as strings; FoodInfo sets and reads its
 * selected flag.
 */
package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * 菜品加工方式
 */
public class FoodProcess implements Serializable {

    public String processDesc = "";//加工方式描述
    public String processTime = "";//加工时间
    public String totalPrice = "";//商品加工价格
    public String processNo = "";//加工码
    public boolean selected = false;//是否被选中，前端控制
}
