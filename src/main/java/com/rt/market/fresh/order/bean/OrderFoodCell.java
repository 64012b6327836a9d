/*
 * One item row in an order's food list; every field is a string that starts empty, so time and
 * quantity arrive already formatted.
 */
package com.rt.market.fresh.order.bean;

public class OrderFoodCell {
    /**
     * 商品图片
     */
    public String picUrl = "";
    /**
     * 商品名
     */
    public String goodName = "";
    /**
     * 完成时间
     */
    public String getFoodTime = "";
    /**
     * 购买数量
     */
    public String buyNum = "";
    /**
     * 商品状态
     */
    public String foodStatus = "";
}
