/*
 * Links one waybill number to its order and sub-order, with a package count.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNShipDsLink implements Serializable {
	public String waybillNumber;
	public String subOrdersId;
	public String orderId;
	public int dsNo;   //包裹数
}
