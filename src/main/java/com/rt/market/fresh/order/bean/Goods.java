package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = -2751735236457196850L;

	public static final int GOODS_FREE = 2; // 免费品
	public static final int GOODS_GIFT = 3; // 赠品

	public static final int GOODS_MAIN = 1; // 普通商品

	public String goodId = ""; // 商品Id
	public String oId = ""; // 子订单Id
	
	public String title = ""; // 商品名称
	public String img = ""; // 商品图
	public String norms = ""; // 规格
	public String unitPrice = ""; // 商品单价
	public String price = ""; // 商品应付总价
	public String amount = ""; // 商品数量
	
	public ArrayList<OperationButton> btns; //控制操作按钮显隐
	public int kind; // 商品类型 1、普通商品2、提前购商品3、赠品
	public ArrayList<MTag> labels; // 商品标签
	public String serviceNotice = ""; // 订单详情 商品展示区 服务标签

	public RefundNotice notice ;
}
