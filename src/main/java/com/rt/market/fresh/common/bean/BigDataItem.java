/*
 * Flat record for one listed item. The string fields default to empty, campaign_seq defaults to
 * null, and the int flags and counts default to zero.
 */
package com.rt.market.fresh.common.bean;

public class BigDataItem {

	public String sm_seq = "";
	public String sm_name = "";
	public String sm_pic = "";
	public String sm_price = "";
	public String sale_unit = "";
	public int is_pop;
	public int is_limited;
	public String campaign_seq;
	public int needBuyQty;
	public int kind;
}
