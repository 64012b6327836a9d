/*
 * Payment response holding the total price as a string and a list of PaymentInfo entries.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 支付json解析
 */

public class FMNetPayment extends FMResponse<FMNetPayment> {
    public String total_price;
    public ArrayList<PaymentInfo> paymentList;
}
