/*
 * Save address response that returns the stored AddressInfo with success and type strings.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class RespSaveAddrInfo extends FMResponse<RespSaveAddrInfo> {
    public String success;//接口获取成功时会返回此字段 1代表成功
    public String type;
    public AddressInfo addrInfo;
}
