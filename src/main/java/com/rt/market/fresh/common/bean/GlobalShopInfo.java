/*
 * Serializable shop record. Every field starts null, including the coordinates, which are held as
 * strings.
 */
package com.rt.market.fresh.common.bean;

import java.io.Serializable;

public class GlobalShopInfo implements Serializable {

	public String shopId;
	public String shopName;
	public String shopLongitude;
	public String shopLatitude;
	public String shopAddr;
}
