/*
 * Holds what the refund form needs: the goods, the amount choices, the reason choices and a time
 * window.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单退款需要的字段
 */
public class RefundOrder extends FMResponse<RefundOrder> implements Serializable {

	private static final long serialVersionUID = -3354823138161834069L;

	public long waveTime; // 处理波动时间，单位天
	public ArrayList<Goods> goods; // 商品信息
	public ArrayList<RefundCell> amounts; // 退款金额
	public ArrayList<RefundCell> reasons; // 退款原因
	
}
