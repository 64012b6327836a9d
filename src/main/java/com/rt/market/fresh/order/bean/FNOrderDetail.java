/*
 * Holds the full detail of a single order: consignee, payment, pay bar, invoice bar, tags, points,
 * cancel state and any recharge or exchange data. InvoiceKind and convert turn the server's
 * numeric invoice code into a typed value.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FNOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String orderId;
	public String orderTime;
	public FNPayList payList;
	public FNPayment payment;
	public FNAddressItem consignee; 
	public List<FNDsList> dsList;
	public FNOrderDetailOfPayBar payBar;
	public ArrayList<MTag> tags; //tag标签
	public FNOrderDetailOfInvoiceBar invoiceBar;
	public String orderOperateTip;
	public int isCancel;//是否可以取消：0 不可取、1可取消、2取消中
	public String pointSCBuy;//返回购物卡转积分优惠信息
	public String stagingDetailsPrefix; //分期付款状态前缀
	public String stagingDetailsSuffix; //分期付款状态详情
	public int getPoints;//获得积分
	public int score;//积分余额
	public FNExchangeGoods exchangeGoods;//兑换商品信息
	
	public FNRechargeInfo rechargeInfo;//话费充值订单信息
	
	public int pay_code;

	public static enum InvoiceKind implements Serializable {
		INVALID(-1),
		NOT_OFFER(0),  // 0、不开发票
		PAPER(1),      // 1、纸质发票
        ELECTRONIC(2), // 2、电子发票
        VAT(3),        // 3、增值税
        APPEND(5);     // 5、增票待追加
		
		private int val;
		/**
		 * Java serializes enum constants by name, so this field does not affect how InvoiceKind is
		 * serialized.
		 */
		private static final long serialVersionUID = -1934606503119212628L;
		InvoiceKind(int val) {
			this.val = val;
		}
		public int getVal() {
			return val;
		}
	}
	
	/**
	 * Scans the constants in order and returns the first whose value equals status. Any unmatched
	 * code falls back to INVALID; for example, 4 has no constant and yields INVALID, while 5
	 * yields APPEND.
	 */
	public static InvoiceKind convert(int status) {
		for (InvoiceKind e : InvoiceKind.values()) {
			if (status == e.getVal()) return e;
		}
		return InvoiceKind.INVALID;
	}
	/**
	 * Starts as null rather than an empty list, so readers must check for null before iterating.
	 */
	public ArrayList<FNShopcartItem> mList = null;
	
	
}
