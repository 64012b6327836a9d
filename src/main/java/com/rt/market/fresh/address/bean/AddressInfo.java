package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 收货地址信息
 */
public class AddressInfo implements Serializable{
    public String addrId; //地址id
    public String name; //用户姓名
    public String cellPhone; //带*的加密手机号
    public String maskCellPhone; //电话号码
    public String provinceCode; //省份code
    public String province; //省份
    public String cityCode; //城市code
    public String city; //城市
    public String area; //所在区域
    public String areaCode; //区域code
    public String addrType; //地址类型 地址类型 99.默认 1.家庭地址 2.公司地址 3.其他地址
    public String addr; //详细地址
    public String date; //时间戳
    public String isDefault; //0非默认地址 1是默认地址
    public String addrMap;
    public String gdDistrictCode;
    public String latitude;
    public String longitude;

}
