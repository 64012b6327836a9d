/*
 * Holds one tracking step of a shipment: its text, site, time and state code.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNShipDetail implements Serializable {
	public String shipDesc;
	public String shipSite;
	public String shipTime;
	public int shipState;
}
