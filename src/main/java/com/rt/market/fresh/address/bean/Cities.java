/*
 * One group of cities sharing a key; CityListFragment shows each key as an index letter.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市列表信息
 */
public class Cities implements Serializable {

	private static final long serialVersionUID = -7148817166443850181L;

	public String key;

	public ArrayList<City> citys;
}
