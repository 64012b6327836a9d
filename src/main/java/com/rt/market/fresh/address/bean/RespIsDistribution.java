/*
 * Response to a delivery check, giving the resolved location, the matched address and the shop
 * info serving it.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.bean.GlobalShopInfo;

import java.io.Serializable;

/**
 * 返回的配送区域信息
 */
public class RespIsDistribution extends FMResponse<RespIsDistribution> implements Serializable {
    public LocationInfo location;
    public AddressInfo addr;
    public GlobalShopInfo shopInfo;
}
