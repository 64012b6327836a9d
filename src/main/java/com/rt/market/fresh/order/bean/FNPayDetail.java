/*
 * Holds one line of a payment breakdown. Its defaults mean an unset line shows a price of "0" with
 * no trailing text.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNPayDetail implements Serializable {

	private static final long serialVersionUID = 3520176257560937694L;

	public int plus;           //是否为增加 
	public String name;        //名称
	public String price = "0"; //金额
   	public String msg = "";    //其它文本信息，放在金额的后面，比如箭头、文字等

}
