/*
 * One store entry with phone, code, address, type name and distance, all strings that start empty.
 */
package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/**
 * 门店信息
 */
public class Store implements Serializable {

	private static final long serialVersionUID = -7769988640584653605L;

	public String storePhone = "";
	public String storeCode = "";
	public String storeAddr = "";
	public String storeTypeName = "";
	public String distance = "";
}
