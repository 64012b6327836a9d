package com.rt.market.fresh.common.bean;

public class GlobalGDInfo {

	/** 经度 */
	public double gdLongitude;
	/** 纬度 */
	public double gdLatitude;
	/** 地图上 高的地址 */
	public String gdAddrMap = "";
	/** adcode */
	public String gdAdCode = "";
}
