/*
 * Address list response splitting addresses into recognized addrList and unrecognized unAddrList,
 * plus a success string.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表信息
 */
public class RespAddressList extends FMResponse<RespAddressList>implements Serializable{
    public String success;
    public List<AddressInfo> addrList; //已经识别的地址
    public List<AddressInfo> unAddrList; //未识别的地址信息
}
