/*
 * Holds the order-detail response: amount lines, goods, action buttons, address, order info lines,
 * user info and status.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetail extends FMResponse<OrderDetail> implements Serializable {

	private static final long serialVersionUID = -7355130592350944076L;

	public String orderId = ""; // 订单ID
	public String totalPay = ""; // 应付
	public ArrayList<PriceInfo> priceInfo; // 订单金额信息
	
	public ArrayList<Goods> goods; // 商品信息
	public ArrayList<OperationButton> btns; //控制操作按钮显隐
	
	public String deliverInfo = ""; // 收货地址
	public ArrayList<String> orderInfo; // 订单信息
	public UserInfo userInfo; // 用户信息
	public StatusInfo statusInfo;
	
	public int isShowRed; // 是否显示红包入口 0:不显示  1：显示
	/**
	 * Has no default and reads 0 when the field is missing.
	 */
	public int payType;
}
