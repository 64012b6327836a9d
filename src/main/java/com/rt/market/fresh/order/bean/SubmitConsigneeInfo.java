/*
 * Holds the chosen delivery address for order submission and its label.
 */
package com.rt.market.fresh.order.bean;

/**
 * 提交订单获取 选定配送地址，配送地址的标签等信息
 */
public class SubmitConsigneeInfo {
	public String consignee_type;
	public String consignee_desc;
	public String address_dec;
	public String name;
	public String cellPhone;
	public String tag;
	
	public String addrId;
	public String areaCode;
}
