/*
 * 替身：高德定位 SDK（com.amap.api.location）在 Maven 上没有，设备的定位也无从重建。
 * 这是它的定位结果：一个 android.location.Location，带上调用方读取的错误码与地址字段。
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** 定位失败：既无卫星也无网络定位信息（本机没有设定位置时的回答）。 */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode;
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
