/*
 * One city entry; name and code start as empty strings rather than null.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 城市信息
 */
public class City implements Serializable {
	private static final long serialVersionUID = 4958283007804992830L;

	public boolean hasShop;
	public String name = "";
	public String code = "";
}
