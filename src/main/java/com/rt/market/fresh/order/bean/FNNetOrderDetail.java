/*
 * Response wrapping one FNOrderDetail together with a customer service phone number string.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * 订单详情接口数据类
 * <p/>
 * 对应json解析类
 */
public class FNNetOrderDetail extends FMResponse<FNNetOrderDetail> {

    public FNOrderDetail orderDetail;
    public String customerServicePhone;


}
