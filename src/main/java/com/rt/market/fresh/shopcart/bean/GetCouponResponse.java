/*
 * Reply to a coupon claim; GetCouponActivity shows its tips and applies its status to a list row.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class GetCouponResponse extends FMResponse<GetCouponResponse> {

    public int status;

    public String va_seq;

    public int code;

    public String tips;

}
