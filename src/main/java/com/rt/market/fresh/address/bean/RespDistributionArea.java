/*
 * Response listing delivery shops, each ShopListItem pairing shop info with its area coordinate
 * points.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 返回的配送区域信息
 */
public class RespDistributionArea extends FMResponse<RespDistributionArea>implements Serializable {
    public List<ShopListItem>shopList; //配送区域列表
}
