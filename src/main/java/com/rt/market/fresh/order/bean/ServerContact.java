/*
 * Holds customer-service contact info, with a flag that says whether service is open now.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;

/**
 * 在线客服联系方式
 */
public class ServerContact extends FMResponse<ServerContact> implements Serializable {

	private static final long serialVersionUID = 7678812327562747449L;

	public int isServiceTime; // 是否服务中 0:非服务中 1：服务中
	public String serviceTip = ""; // 客服提示
	public String phone = ""; // 投票热线
	
}
