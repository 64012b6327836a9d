package com.rt.market.fresh.address.bean;

import java.io.Serializable;

public class SaveAddressInfo implements Serializable {

    public int action; //1、定位 2、新增 3、修改 4、删除
    public AddressInfo addrInfo; //保存的地址信息
}
