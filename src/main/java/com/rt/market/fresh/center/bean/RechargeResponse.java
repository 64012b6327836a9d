/*
 * Response holder carrying one SingleCard, a list of SingleCoupon entries and a notice message.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class RechargeResponse extends FMResponse<RechargeResponse> {
    public SingleCard card;
    public ArrayList<SingleCoupon> vouchers;
    public String noticeMsg;

}
