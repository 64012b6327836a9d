/*
 * Serializable goods line detail: ids, names, pictures, price and sequence as strings, an integer
 * quantity, a warranty object, colour, points and tag names.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 商品信息里的明细
 */
public class FNMerchandiseDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String sm_name;
	public String specificate; // 规格
	public String sm_pic;
	public String sm_price;
	public String sm_seq;
	public String itname;
	public String it_pic;

	/**
	 * The only numeric field; price and points stay strings.
	 */
	public int qty;
	public String logo;
	public FNOrderWarranty yanBao; /* 保修*/
	public String color;
	public String scoreMallPoints;
	public String tags_name;
}
