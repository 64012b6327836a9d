/*
 * Serializable main goods record for an order, with names, pictures, share text and flags. Half of
 * its string fields default to empty strings; specificate, logo, share_name, share_content and
 * tags_name start as null.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 订单商品
 */
public class FNMerchandiseMain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sm_seq = ""; // 商品主信息
	public String sm_name = "";
	public String sm_pic = "";
	public String picUrlBase = ""; // 前缀
	public String specificate;
	public int qty = 0;
	public String logo; // 配送方式图标
	public String share_name; // 分享商品
	public String share_content; // 分享内容

	public int is_fresh_prod = 0; // 是否为生鲜商品1:是,0:否
	/**
	 * Defaults to 0 like is_fresh_prod.
	 */
	public int is_sensitive = 0;
	public String tags_name;

	public String it_pic = ""; // 主商品图片
}
