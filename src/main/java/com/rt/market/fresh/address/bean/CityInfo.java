/*
 * Code and name of one city, as listed in RespGPSHomeInfo.cityList.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 城市信息
 */
public class CityInfo implements Serializable {
    public String cityCode; // 城市code
    public String cityName; // 城市名称
}
