/*
 * 替身：高德搜索 SDK 的地理编码地址（SDK 在 Maven 上没有）：找到的地点的位置与城市。
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class GeocodeAddress {

    private final PoiItem place;

    GeocodeAddress(PoiItem place) {
        this.place = place;
    }

    public LatLonPoint getLatLonPoint() {
        return place.getLatLonPoint();
    }

    public String getCity() {
        return place.getCityName();
    }
}
