/*
 * Holds the amounts of a finished refund as display strings, each empty by default.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 已完成-退款金额数据
 */
public class RefundPrice implements Serializable {

	private static final long serialVersionUID = 1284673112555551739L;

	public String totalPrice = ""; // 订单总价
	public String realPay = ""; // 实际支付
	public String cardReturn = ""; // 返购物卡 
	public String balanceReturn = ""; // 返余额

}
