/*
 * Row of type 3 holding a title string given at construction.
 */
package com.rt.market.fresh.address.bean;

/**
 *标题
 **/
public class HomeAddressTitleItem extends BaseHomeAddressItem{

	public HomeAddressTitleItem(String title){
		super();
        type = 3;
		this.title = title;
	}

	public String title;
}
