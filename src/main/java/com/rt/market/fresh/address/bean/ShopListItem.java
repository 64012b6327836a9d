/*
 * Pairs a shop's GlobalShopInfo with the ShopAreaItem points that make up its area.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.GlobalShopInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 配送店铺列表
 */
public class ShopListItem implements Serializable {
    public List<ShopAreaItem> shopArea;
    public GlobalShopInfo shopInfo;
}
