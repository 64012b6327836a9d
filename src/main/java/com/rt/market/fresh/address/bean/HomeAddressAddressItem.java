/*
 * Home address row of type 4 that wraps a saved AddressInfo with a check state; hasDivider starts
 * true.
 */
package com.rt.market.fresh.address.bean;

public class HomeAddressAddressItem extends BaseHomeAddressItem{
	/**
	 * 地址条目
	 **/
	public HomeAddressAddressItem(AddressInfo addressInfo,boolean isCheck) {
		super();
		this.isCheck = isCheck;
		this.addressInfo = addressInfo;
        type = 4;
	}
	public AddressInfo addressInfo;

	//是否有分割线 本地标识
	public boolean hasDivider = true;


	public boolean isCheck;

}
