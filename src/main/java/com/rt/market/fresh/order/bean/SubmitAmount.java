/*
 * Holds the amount section for order submission: account balance, coupon, shopping card and total
 * to pay, with one nested holder for each part.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

/******************提交订单相关bean信息***************************/
public class SubmitAmount {
	public BalanceInfo account_balance;
	public CouponInfo coupon;
	public CardInfo shopping_card;
	public String total_pay_amount;
	public static class CouponInfo{
		public String coupon_type;
		public String coupon_desc;
		public ArrayList<String> vouchers;
	}
	/**
	 * BalanceInfo and CardInfo are inner (non-static) classes, so an instance needs an enclosing
	 * SubmitAmount. CouponInfo is static and needs none.
	 */
	public class BalanceInfo{
		public String account_balance_type;
		public String account_balance_desc;
		public String account_balance_used;
		public String account_balance_can_use;
		public String is_active;
		public String no_active_desc;
	}
	public class CardInfo{
		public String shopping_card_type;
		public String shopping_card_desc;
		public String shopping_card_used;
		public String shopping_card_can_use;
	}
}
