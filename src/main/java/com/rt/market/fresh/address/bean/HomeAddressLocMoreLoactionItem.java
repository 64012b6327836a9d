/*
 * Row of type 2 that carries only its type.
 */
package com.rt.market.fresh.address.bean;

/**
 * 定位更多
 **/
public class HomeAddressLocMoreLoactionItem extends BaseHomeAddressItem {
    public HomeAddressLocMoreLoactionItem() {
        type = 2;
    }
}
