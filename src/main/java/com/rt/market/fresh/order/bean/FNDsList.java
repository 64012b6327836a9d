/*
 * Serializable package view data: delivery method icon and number, status, goods list, counts,
 * messages, shipping details and operation buttons. The nested PackageStatus enum turns a numeric
 * status code into a named state.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用订单商品展示列表
 */
public class FNDsList implements Serializable {
	private static final long serialVersionUID = 1L;

	// 包裹信息
	public static enum PackageStatus {
		/**
		 * Returned by convert when no other constant has the given code.
		 */
		UNKNOW_STATUS(-1),
		// 包裹订单状态,1:待付款;2:待发货;3:待收货;4:交易成功;5:用户取消;6:系统关闭;7:取消退货;8:退回完成;

		WAITING_FOR_PAY(1), WAITING_FOR_DELIVERY(2), WAITING_FOR_RECEIVING(3), TRADE_SUCCESS(4), TRADE_CANCEL(
				5), TRADE_CLOSED(6), GOODS_RETURNING(7), GOODS_RETURNED(8),

		/**
		 * Codes 101 to 103 form a separate recharge range, apart from the package states 1 to 8.
		 */
		WAITING_FOR_RECHARGE(101), RECHARGE_SUCCESS(102), RECHARGE_FAILED(103);

		private int val;

		/**
		 * Scans every constant in turn; e.g. convert(4) gives TRADE_SUCCESS and convert(9) gives
		 * UNKNOW_STATUS, so the result is never null.
		 */
		public static PackageStatus convert(int value) {
			for (PackageStatus s : PackageStatus.values()) {
				if (value == s.getVal())
					return s;
			}
			return UNKNOW_STATUS;
		}

		private PackageStatus(int val) {
			this.val = val;
		}

		public int getVal() {
			return val;
		}
	}

	public String ds_icon = ""; // 配送方式图标
	public int ds_no; // 配送方式编号
	public String status_name; // 状态名称
	public int status; // 状态id
	/**
	 * Starts as null, unlike the empty-string defaults, so readers must null-check it before
	 * iterating.
	 */
	public ArrayList<FNShopcartItem> mList = null; // 包裹商品列表

	public int ds_totalCount = 0;
	public int ds_r_qty = 0;
	public int ds_r_in_qty = 0;
	public String ds_desc = "";
	public String preord_msg = "";
	public String package_desc;
	public String deliver_msg = "";

	public int isReturnDetail;/*判断是否能退货*/
	public String customer_msg; // 客服寄语
	/**
	 * Like operationList, this has no default and stays null until set.
	 */
	public List<FNShipDetail> shipList; // 物流状态
	public String subOrdersId;





	public String new_ship_msg_dt;
	public int oversea;


	public List<FNDsOperationBar> operationList;
	public int goodsCount;//商品种类数
	public String new_ship_msg;//包裹状态

}
