/*
 * One line item: an id, a quantity, a kind, and optional service, voucher and campaign references.
 */
package com.rt.market.fresh.common.bean;

public class Product {

	public String sku_id;
	public int qty;
	public String service_id;
	public int kind;
	public String present_voucher_seq;
	public String campaign_seq;
}
