/*
 * Response for the order submit page, bundling goods, time slot options, amounts, consignee info,
 * payment info and exception details.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class FMNetSubmit extends FMResponse<FMNetSubmit> {

    /**
     * Integer flag for whether the delivery time has expired; its text is in
     * delivery_time_expire_desc.
     */
    public int is_delivery_time_expire;
    public String delivery_time_expire_desc;
    public SubmitGoodsInfo goods_list;
    public ArrayList<SubmitSetTime> set_time_list;
    public SubmitAmount amount;
    public SubmitConsigneeInfo consignee_info;
    public SubmitPayInfo order_pay;

    //异常处理
    public SubmitExceptionInfo exception_info;



}
