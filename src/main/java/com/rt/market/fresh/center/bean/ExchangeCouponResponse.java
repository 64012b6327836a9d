/*
 * Response holder carrying one SingleCard, a list of SingleCoupon entries and a notice message
 * string.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class ExchangeCouponResponse extends FMResponse<ExchangeCouponResponse> {
    public SingleCard card;
    public ArrayList<SingleCoupon> voucher;
    public String noticeMsg;
}
