/*
 * Holds the share-reward popup data: an active flag, a participant count and the content to share.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;

/**
 * 分享红包弹出信息
 */
public class ShareInfo extends FMResponse<ShareInfo> implements Serializable{

	private static final long serialVersionUID = -4394707387535590659L;

	public int isActive; // 是否有活动 0：没活动 1：有参与活动
	public int count; // 已经参与活动的人数
	public ShareContent info; // 分享内容
	
}
