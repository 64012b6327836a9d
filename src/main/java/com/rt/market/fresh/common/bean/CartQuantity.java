/*
 * Response typed on itself. total_items stays at -1 until a count is filled in, which keeps it
 * apart from a real zero.
 */
package com.rt.market.fresh.common.bean;

public class CartQuantity extends FMResponse<CartQuantity> {

	public int total_items = -1;
	public String pop_msg;
	public int in_code;
}
