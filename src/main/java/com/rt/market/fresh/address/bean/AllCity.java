/*
 * Response body for the city request, holding cities grouped into Cities entries that each carry a
 * key and a City list.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市请求返回参数
 */
public class AllCity extends FMResponse<AllCity> implements Serializable{

    private static final long serialVersionUID = 649798434656451692L;

    public ArrayList<Cities> citylist;

}
