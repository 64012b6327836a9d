/*
 * Pairs an AddressInfo with a row type; hasDivider is a local display flag that starts true.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

public class AddressListItem implements Serializable {

	public AddressInfo addressInfo;
	//是否有分割线 本地标识
	public boolean hasDivider = true;
	public int type;

	public AddressListItem(int type, AddressInfo info) {
		this.addressInfo = info;
		this.type = type;
	}
}
