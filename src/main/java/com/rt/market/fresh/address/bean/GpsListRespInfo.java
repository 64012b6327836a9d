/*
 * One delivery area entry returned in RespIsDistributionList, with warehouse code, delivery type,
 * string coordinates, title and the addrMap id.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 配送区域信息列表
 */
public class GpsListRespInfo implements Serializable {
    public String warehouseCode;
    public String addrMap;
    public String deliveryType; //配送类型
    public String latitude; //纬度
    public String gdDistrictCode; //省区国标编码
    public String longitude; //经度
    public String title;  //定位的名称
}
