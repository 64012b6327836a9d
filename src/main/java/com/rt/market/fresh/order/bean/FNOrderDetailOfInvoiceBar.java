package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 账户详情 底部发票状况bean信息 
 */
public class FNOrderDetailOfInvoiceBar implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * is_need_make_invoice 服务端获取的是否需要开发票，0表示不需要，1表示需要       
	 * invoice_status 0、不开发票，1、申请发票，2、已开发票   //status
	 * invoice_title  发票名片
	 * is_invoice_detail   0禁止点击，1可点击跳转发票详情
	 * is_invoice_bar      0不显示底部提示条，1显示
	 * is_ask              0禁止点击，1可点击申请开发票
	 * invoice_msg         底部提示文案 可能存在换行 html;
	 * */
	public int is_need_make_invoice; 
	public int invoice_status;      
	public String invoice_title;
	public int is_invoice_detail;
	public int is_invoice_bar;
	public int is_ask;
	public String invoice_msg;
}
