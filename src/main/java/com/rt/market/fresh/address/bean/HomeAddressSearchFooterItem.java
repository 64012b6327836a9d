/*
 * Row of type 10 that carries only its type, no other data.
 */
package com.rt.market.fresh.address.bean;

/**
 * 搜索结果查看更多
 **/
public class HomeAddressSearchFooterItem extends BaseHomeAddressItem{
	public HomeAddressSearchFooterItem(){
		super();
        type = 10;
	}
}
