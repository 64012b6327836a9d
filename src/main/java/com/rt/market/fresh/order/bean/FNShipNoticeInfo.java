/*
 * Holds a shipping notice and its link; each field defaults to an empty string.
 */
package com.rt.market.fresh.order.bean;

public class FNShipNoticeInfo {

	public String content = "";
	public String url = "";
	public String urlName = "";
	
}
