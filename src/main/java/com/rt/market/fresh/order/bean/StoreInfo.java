/*
 * Serializable stall record with name, id and address strings, all null until set.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 档口信息
 */
public class StoreInfo implements Serializable {
    /**
     * 店铺名称
     */
    public String name;
    public String id;
    /**
     * 位置
     */
    public String addr;

}
