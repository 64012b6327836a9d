/*
 * Response with a message string and a picSite string.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class PersonalUpdateBean extends FMResponse<PersonalUpdateBean> {
	public String msg;
	public String picSite;
}
