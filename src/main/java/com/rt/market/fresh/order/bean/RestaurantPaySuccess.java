/*
 * Payment-success response, typed through FMResponse with itself as the argument, carrying help
 * info, a banner, notices, a price and red_package_pic.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.List;

/**
 * 支付成功
 */
public class RestaurantPaySuccess extends FMResponse<RestaurantPaySuccess> {
    public GetDinnerHelpBean get_dinner_help;
    public GetBanner banner;
    public List<String> notices;
    public String price;
    public String red_package_pic;
}
