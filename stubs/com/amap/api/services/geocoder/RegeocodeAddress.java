/*
 * 替身：高德搜索 SDK 的逆地理编码地址（SDK 在 Maven 上没有）：取自最近地点的行政区。
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

public class RegeocodeAddress {

    private final PoiItem place;

    RegeocodeAddress(PoiItem place) {
        this.place = place;
    }

    public String getCity() {
        return place.getCityName();
    }

    public String getAdCode() {
        return place.getAdCode();
    }
}
