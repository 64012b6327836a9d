package com.rt.market.fresh.address.bean;

/**
 * 返回是否有配送的接口参数
 **/
public class ReqIsDistributionInfo {
    public String longitude;//经度
    public String latitude; //纬度
    public String addrId;// 地址id
    public String gdDistrictCode;
    public String addrMap;//如果没有addrId  生成的一个地址id
}
