package com.rt.market.fresh.address.bean;

/**
 * 配送区域信息列表
 */
public class GpsListReqInfo {
    public String latitude; //纬度
    public String longitude; //经度
    public String addrMap; //当前定位的当前店铺定位的列表地址id
    public String title;  //定位的名称
    public String gdDistrictCode; //省区国标编码
}
