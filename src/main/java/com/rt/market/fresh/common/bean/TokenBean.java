/*
 * Response typed on itself whose only added field is the token string.
 */
package com.rt.market.fresh.common.bean;

public class TokenBean extends FMResponse<TokenBean> {

	public String token;
	
}
