/*
 * Generic response envelope. errorCode starts at -1, the strings start empty, and body is null
 * until set.
 */
package com.rt.market.fresh.common.bean;

public class FMResponse<T> {

	public int errorCode = -1;
	public String elapsedTime = "";
	public String errorDesc = "";
	public T body;
}
