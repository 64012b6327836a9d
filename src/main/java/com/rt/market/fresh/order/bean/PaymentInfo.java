/*
 * Describes one selectable payment method, identified by pay_code.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class PaymentInfo  implements Serializable {

	public String name;
	public String desc;
	public String notice;
	public String logo;
	public String sortId;
	public int    pay_code;
}
