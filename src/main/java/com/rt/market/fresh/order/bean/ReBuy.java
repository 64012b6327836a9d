/*
 * Holds the result of a buy-again request; pop_msg defaults to an empty string.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;

/**
 * 重复购买
 */
public class ReBuy extends FMResponse<ReBuy> implements Serializable {

	public int in_code;
	public int total_items;
	public String pop_msg = "";
	
}
