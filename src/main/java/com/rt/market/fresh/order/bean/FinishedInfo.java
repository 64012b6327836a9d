/*
 * Describes a finished order or refund state: a type code, its text and a note.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 已完成数据
 */
public class FinishedInfo implements Serializable {

	private static final long serialVersionUID = -9144957210434699436L;

	/**
	 * All eleven codes are distinct, so one type field can hold either a refund state or an order
	 * state without ambiguity.
	 */
	public static final int STATE_REFUND_SUCCESS = 100;
	public static final int STATE_REFUND_REFUNDING = 3;
	public static final int STATE_REFUND_RETURNING = 2;
	public static final int STATE_REFUND_CANCEL = -2;
	public static final int STATE_REFUND_CANCEL_ORDER = -100;
	public static final int STATE_REFUND_CHECK_O = -1;
	public static final int STATE_REFUND_CHECK_T = 0;
	public static final int STATE_ORDER_FAILURE = 5;
	public static final int STATE_ORDER_REFUNDING = 6;
	public static final int STATE_ORDER_RETURNING = 7;
	public static final int STATE_ORDER_SUCCESS = 4;

	public int type; // 展示类型 -1：审核失败；-2：取消退换货 0：审核中 2：退货中 3：退款中 100：完坊退款 4：交易成功 5：交易失败
	public String value = ""; // 描述 
	public String notice = ""; // 备注
}
