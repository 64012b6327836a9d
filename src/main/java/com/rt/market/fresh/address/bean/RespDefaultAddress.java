/*
 * Response to setting a default address; status carries the result, with 1 meaning set.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;

public class RespDefaultAddress extends FMResponse<RespDefaultAddress> implements Serializable {
    //接口获取成功时会返回此字段 1代表设置成功
    public String status;
}
