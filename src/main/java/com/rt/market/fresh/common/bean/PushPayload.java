/*
 * Two-field holder for a ref and a url, both null until assigned.
 */
package com.rt.market.fresh.common.bean;

public class PushPayload {

	public String ref;
	public String url;
}
