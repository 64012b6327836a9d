package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 退款原因
 */
public class RefundCell implements Serializable {

	private static final long serialVersionUID = 2621146434792694613L;

	public int key; // 原因关键字 //退货原因Map key 退货数量
	public String value = ""; // 退货原因 //退货金额Map key 退货金额

}
