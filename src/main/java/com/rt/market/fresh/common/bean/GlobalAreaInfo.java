/*
 * Serializable record of province, city, district and street, each with a code and a name. Every
 * field defaults to an empty string rather than null, so an untouched instance can be read without
 * null checks.
 */
package com.rt.market.fresh.common.bean;

import java.io.Serializable;

public class GlobalAreaInfo implements Serializable {

	/** 省code */
	public String provicneCode = "";
	/** 省名 */
	public String provicneName = "";
	/** 市code */
	public String cityCode = "";
	/** 市名 */
	public String cityName = "";
	/** 区code */
	public String districtCode = "";
	/** 区名 */
	public String districtName = "";
	/** 街道code */
	public String streetCode = "";
	/** 街道名 */
	public String streetName = "";
}
