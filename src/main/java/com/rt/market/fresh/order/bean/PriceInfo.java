/*
 * Holds one key/value amount line of an order with its display colour.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class PriceInfo implements Serializable{
	private static final long serialVersionUID = 5317717336469984475L;

	public String key = ""; // 订单金额关键字
	public String value = ""; // 订单金额数值
	public String color = ""; // 字体颜色
}
