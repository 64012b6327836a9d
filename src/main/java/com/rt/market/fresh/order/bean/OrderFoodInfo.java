/*
 * Header details of a food order. Every field is a string that starts empty, except allGeted, an
 * int flag that starts at 0.
 */
package com.rt.market.fresh.order.bean;

public class OrderFoodInfo {
    /**
     * 订单ID
     */
    public String orderNo = "";
    /**
     * 取单单号
     */
    public String getFoodNo = "";
    /**
     * 取单地点
     */
    public String storeName = "";
    /**
     * 联系电话
     */
    public String getFoodPhone = "";
    /**
     * 配送类型
     */
    public String dinnerType = "";
    /**
     * 是否全部已取餐
     */
    public int allGeted;
}
