package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 返回是否有配送的接口参数
 **/
public class IsDistributionInfo implements Serializable {
    //是否有自选点配送 0无配送 2到家配送 3自提站配送/自提点配送/暂停营业 互斥关系, 逻辑判断可以用数值大小，例如0，则小于等于配送
    public String isDistribution;
    public String address;//经纬度描述
    public String addMap;//生成的一个地址id
    public String title;//地址标记名称
    public String shopName;//附近配送的店铺名称
    public String shopAddr;//附近配送的店铺地址
    public String shopId;//是附近配送的shopid
    public String longtitude;//经度 用户填写地址后的定位信息
    public String latitude;//纬度
    public String shopLatitude;//区域店铺的坐标
    public String shopLongitude;
    public String adCode;//区域code
}
