/*
 * Serializable address record. The coordinates default to -1 and adCode defaults to null, so unset
 * values differ from zero coordinates.
 */
package com.rt.market.fresh.common.bean;

import java.io.Serializable;

public class GlobalAddressInfo implements Serializable {

	/** 地址ID */
	public String addressID = "";
	/** 地址名称 */
	public String address = "";
	/** 本半球内经度数值 */
	public double addrLongitude = -1;
	/** 本半球内纬度数值 */
	public double addrLatitude = -1;

	public String adCode = null;
}
