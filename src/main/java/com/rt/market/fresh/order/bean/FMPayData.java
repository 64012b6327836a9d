package com.rt.market.fresh.order.bean;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.market.fresh.common.bean.FMResponse;

/**
 * 支付json解析
 */
public class FMPayData extends FMResponse<PaymentDataInfo> {
}
