package com.rt.market.fresh.detail.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/**
 * 优惠券领取结果
 */
public class CouponGet extends FMResponse<CouponGet> {

    public int status;//领取后的状态 2:已领取
    public String tips = "";
}
