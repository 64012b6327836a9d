/*
 * Repeats the FMResponse fields, but its body is fixed to the nested CartInfo type. The body is
 * null and errorCode is -1 until they are filled in.
 */
package com.rt.market.fresh.common.bean;

public class CartResult {

	public int errorCode = -1;
	public String elapsedTime = "";
	public String errorDesc = "";
	public CartInfo body = null;

	public static class CartInfo {
		public int total_items = -1;
		public String pop_msg;
		public int in_code;
	}
}
