/*
 * Holds the title, text, link and image for a share; each defaults to an empty string.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareContent implements Serializable {

	private static final long serialVersionUID = -220009005198020392L;

	public String title = ""; // 标题
	public String info = ""; // 内容
	public String url = ""; // 跳转url
	public String pic = ""; // 图url
	
}
