/*
 * Row of type 6 that carries only its type.
 */
package com.rt.market.fresh.address.bean;

/**
 * 附近的店铺更多
 **/
public class HomeAddressNearLocMoreItem extends BaseHomeAddressItem{
	public HomeAddressNearLocMoreItem(){
		super();
        type = 6;
	}
}
