/*
 * Request body for the delivery check: coordinates, adCode, title, and both the addrMap and addrId
 * ids.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 返回是否有配送的接口参数
 **/
public class ReqDistributionInfo implements Serializable {
    public String longitude;//经度
    public String latitude; //纬度
    public String adCode;
    public String title;//地址标题
    public String addrMap;
    public String addrId; //地址id
}
