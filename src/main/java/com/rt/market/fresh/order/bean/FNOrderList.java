/*
 * Holds one page of the order list response: page count, a tip, the orders and a service phone.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class FNOrderList extends FMResponse<FNOrderList> implements Serializable {

	public int totalPageCount;
	public String orderOperateTip;
	public ArrayList<FNOrder> orderList;
	public String customerServicePhone;
	
}
