/*
 * 替身：高德定位 SDK 的定位回调接口（SDK 在 Maven 上没有）。
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
