/*
 * Holds the texts and timing for the pay prompts at the bottom of an order detail; see
 * FNOrderDetail.payBar.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 账户详情 底部多件提示信息bean
 * */
public class FNOrderDetailOfPayBar implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * #basic_pay_bar基本可见提示, 
	 * #can_pay可支付时间
	 * #pay_limit_content倒计时前缀
	 * #top_pay_bar顶部隐藏可见显示提示
	 * #pay_limit 秒
	 */
	public String basic_pay_bar;
	public int can_pay; 
	public String pay_limit_content;
	/**
	 * Kept as a long while can_pay is an int.
	 */
	public long    pay_limit; 
	public String top_pay_bar;
}
