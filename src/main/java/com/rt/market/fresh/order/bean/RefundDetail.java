/*
 * Holds the refund-detail response: refund id, finished status, buttons, description lines and the
 * refunded amounts.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退款详情
 */
public class RefundDetail extends FMResponse<RefundDetail> implements Serializable {

	private static final long serialVersionUID = -3781575257298000500L;

	public String refundId = ""; // 订单ID
	
	/**
	 * Its type is compared against the FinishedInfo state constants.
	 */
	public FinishedInfo statusInfo;
	public ArrayList<OperationButton> btns;
	public ArrayList<String> descInfo;
	public RefundPrice priceInfo; // 退款金额

}
