/*
 * Current GPS location as strings: coordinates, province, city and district codes and names, plus
 * gdDistrictCode and an addrMap id.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 当前GPS定位信息
 **/
public class LocationInfo implements Serializable {
    public String latitude;
    public String longitude;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String districtCode;
    public String districtName;
    public String gdDistrictCode;
    public String addrMap;
}
