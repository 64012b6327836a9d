/*
 * Serializable store record with id, name, address, coordinates, a business type and two int
 * flags.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;

public class ShopInfo implements Serializable{
    public String storeId = "";
    public String storeName = "";
    public String address = "";
    /**
     * Coordinates are held as strings and default, like the fields above, to empty rather than
     * null.
     */
    public String longitude = "";
    public String latitude = "";
    public String businessType;
    public int    highLight; //0-店铺正常，1-店铺高亮
    public int    isNewStore;//是否是新增门店。#1是新创建的门店，0或不传是原有门店
}
