package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 订单（商品）状态
 */
public class StatusInfo implements Serializable {

	private static final long serialVersionUID = -7331621961795239392L;

	public int type; //展示类型 0待支付 1待发货 2:待收货 3:交易成功 4:交易失败 -1:取消
	public String value = ""; // 描述 
	public String color; // 字体颜色
	
	public UnFinishInfo unFinishInfo;
	public FinishedInfo finishInfo;
	
}
