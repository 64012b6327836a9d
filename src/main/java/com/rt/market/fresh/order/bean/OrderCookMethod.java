package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 订单临时-辅助类VO
 */
public class OrderCookMethod implements Serializable {
    /**
     * 名称
     */
    public String name = "";
    /**
     * 价格
     */
    public String price = "";
}
