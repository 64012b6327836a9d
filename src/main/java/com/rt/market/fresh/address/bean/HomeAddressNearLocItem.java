/*
 * Row of type 5 describing a nearby shop for a location, with user coordinates as doubles and shop
 * coordinates as strings.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 附近的店铺定位描述
 *
 **/
public class HomeAddressNearLocItem extends BaseHomeAddressItem implements Serializable{

	public HomeAddressNearLocItem() {
		super();
        type = 5;
	}


	public double latitude;
	public double longitude;

	public String shopName;
	public String shopLatitude;
	public String shopLongitude;
	public String shopAddr;
	public String shopId;

	public String title;

	public String deliveryType;//配送方式

	public String adCode;

	public String addrMap;//地址生成的id

	/**
	 * Both flags start false and are set only by code outside this class.
	 */
	public boolean enable = false;

	public boolean isSelected = false;
}
