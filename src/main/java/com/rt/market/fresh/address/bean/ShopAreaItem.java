/*
 * One coordinate point of a shop area, stored as strings.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

public class ShopAreaItem implements Serializable {
    public String longitude; //经度
    public String latitude; //纬度
}
