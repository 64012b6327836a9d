/*
 * Holds the pay-bar texts and the can_pay flag for an order in the list.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNPayBar implements Serializable {

	private static final long serialVersionUID = 1L;

	public int can_pay; 
	public String basic_pay_bar;
	public String top_pay_bar;
	public String bottom_pay_bar1;
	public String bottom_pay_bar2;

}
