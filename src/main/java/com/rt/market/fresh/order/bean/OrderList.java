/*
 * Holds one page of orders together with per-tab counts, returned as a typed response.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderList extends FMResponse<OrderList> implements Serializable {

	private static final long serialVersionUID = -6945719598979954400L;

	/**
	 * Page index of this batch of orders.
	 */
	public int index; // 页ID
	public int count; // 总资产统计
	
	public ArrayList<Order> orders; // 订单结合
	public ArrayList<DotInfo> orderTotal; // 标签统计

}
