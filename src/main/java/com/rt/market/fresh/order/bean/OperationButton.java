/*
 * Describes one action button: its type code, label, colours and target link. The constants list
 * the type values that callers compare against.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 操作按钮
 */
public class OperationButton implements Serializable {

	private static final long serialVersionUID = -3291332127466583728L;

	/**
	 * The order-action codes run from 1 to 8. The refund-sheet codes below continue from 9 to 12,
	 * so each type value names exactly one action.
	 */
	public static final int ORDER_PAY = 1;

	public static final int ORDER_CANCEL = 2;

	public static final int ORDER_RE_BUY = 3;

	public static final int ORDER_CONTACT = 4;

	public static final int REFUND_DETAIL = 5;

	public static final int ORDER_DETAIL = 6;
	
	public static final int HOME = 7;

	public static final int ORDER_REFUND = 8; // 申请退款

	// 按钮背景色
	public String bgColor; // 按钮背景色
	public String edgeColor; // 按钮边框颜色
	public String textColor; // 按钮文字颜色
	public int type; // 按钮类型
	public String value = ""; // 按钮上显示的值

	public String href = ""; // 点击跳转的连接地址

	/******************退款单中按钮操作*********************/
	public static final int RETURN_CHECK = 9;//退货物流查询
	/**
	 * Shares the numbering with the order-action codes above, which is why it starts after 8.
	 */
	public static final int PENDING_RETURN_GOOD = 10; //待退货按钮 客户填写运单后，点击此按钮
	public static final int PENDING_RETURN_MONEY = 11;//待退款按钮  服务端开发票状态之后，点击此按钮，修改状态
	public static final int QUERY_REFUND_LIST = 12;//查看退款单列表
	
}
