/*
 * Response type for creating an order, holding an order id, an order error code and exception
 * details.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class FMNetCreateOrder extends FMResponse<FMNetCreateOrder> {

    public SubmitExceptionInfo exception_info;
    public String orderId;
    public String orderErrorCode;

}
