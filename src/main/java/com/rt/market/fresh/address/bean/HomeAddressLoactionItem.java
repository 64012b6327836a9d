/*
 * Row of type 1 built from an AMapLocation: error code 0 takes the POI name as loactionName, error
 * code 12 sets locationNotNormalStr to empty, and any other code or a null location sets the
 * failure text.
 */
package com.rt.market.fresh.address.bean;

import com.amap.api.location.AMapLocation;

/**
 * 定位描述 条目
 *
 **/
public class HomeAddressLoactionItem extends BaseHomeAddressItem {

	public HomeAddressLoactionItem(AMapLocation aMapLocation) {

        type = 1;
		this.aMapLocation = aMapLocation;

		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				loactionName = aMapLocation.getPoiName();
			} else if (aMapLocation.getErrorCode()==12){
				locationNotNormalStr = "";
			}else {
				locationNotNormalStr = "无法获取定位";
			}
		} else {
			locationNotNormalStr = "无法获取定位";
		}
	}

	public AMapLocation aMapLocation;
	public String loactionName;
	/**
	 * Field initializers run before the constructor body, so on error code 0 this failure text is
	 * kept alongside the POI name.
	 */
	public String locationNotNormalStr = "无法获取定位";
}
