/*
 * Holds the shipment-tracking response. It has the list of tracking steps, the carrier and waybill
 * info, links from waybills to sub-orders, and an optional notice.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class FNShipDetails extends FMResponse<FNShipDetails> implements Serializable {

	public ArrayList<FNShipDetail> shipList;
	public int status;
	public String vondorName;
	public String expInfoNo;
	public String expInfoName;  
	public ArrayList<FNShipDsLink> shipDsLink;
	public FNShipNoticeInfo notice;

}
