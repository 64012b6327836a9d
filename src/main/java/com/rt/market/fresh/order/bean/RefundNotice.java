/*
 * Holds a refund notice: its type, display text and click content.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 退款说明
 */
public class RefundNotice implements Serializable {

	private static final long serialVersionUID = -6214295098957543150L;

	public int type; // 通知类型
	public String value = ""; // 展示的文字描述
	public String clickContent = ""; // 点击内容
	
}
