package com.rt.market.fresh.center.bean;

public class BindVipParam {
    //"cellPhone": 会员卡上的手机号
    public String cellPhone;
    //"cardNumber": 会员卡号
    public String cardNumber;
    //"storeCode":"asdfghjkl", 绑定的门店
    public String storeCode;

    //"name": 顾客注册姓名
    public String name;
    //"gdDistrictCode": "10101", 顾客收货地址的区域编码
    public String gdDistrictCode;
    //"addr": "收货的详细地址", 顾客收货的详细地址
    public String addr;
    //"longitude": "x0007", 收货地址定位经度
    public String longitude;
    //"latitude": "y00097", 收货地址定位纬度
    public String latitude;
    //"captcha": "2341", 验证码
    public String captcha;
    //"type": 0表示老会员，1表示新会员
    public int type;
    //"addrMap": "收货地址定位地址", 收货地址定位地址
    public String addrMap;
    //"addrId": "id", 收货地址Id
    public String addrId;
    //"currLatitude": "纬度", 用户当前选择城市时，门店列表选择门店，设置纬度
    public String currLatitude;
    //"currLongitude": "经度", 用户当前选择城市时，门店列表选择门店，设置经度
    public String currLongitude;


}
