package com.rt.market.fresh.address.bean;

import java.io.Serializable;

public class ReqGPSAddressInfo implements Serializable {
    public int action;//type 1,"自动定位"  2, "手动定位新增" 3,"手动定位编辑"  4,"手动定位删除"
    public String longitude;  //用户当前定位经度
    public String latitude; //用户当前定位纬度
    public String addrMap;// 生成的一个地址id
    public String addressID;// 用户提交的的地址id
    public String adCode;
}
