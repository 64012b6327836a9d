/*
 * Holds one order row in a list: its ids and amounts as strings, its goods, its buttons and its
 * status.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单信息，每个订单单元
 */
public class Order implements Serializable{

	private static final long serialVersionUID = 8151355679294043753L;

	public String orderId = ""; // 单号
	public String price = ""; // 价格
	public String totalPay = ""; // 实付金额
	public String notice = ""; // 通知
	public int payType; // 是否需要编辑门店、时间账户信息 0:不需要编辑  1：需要编辑
	
	/**
	 * Left null by default, unlike the string fields, which start as empty strings.
	 */
	public ArrayList<Goods> goods; // 商品集合
	public ArrayList<OperationButton> btns; //控制操作按钮显隐
	public StatusInfo statusInfo;
	
}
