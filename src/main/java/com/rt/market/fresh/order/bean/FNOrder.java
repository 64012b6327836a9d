/*
 * Carries one order as shown in an order list: its ids, counts, amounts kept as strings, payment
 * info, pay bar, status, tags and its list of dsList entries. copyOrderWithoutDsList lets a caller
 * build a header-only copy of another order, so the same order data can be reused without its
 * dsList.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

public class FNOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ogNo;
	public String orderId;
	public String returnId;
	public int preType;
	public int orderType;
	public int totalCount;
	public String orderTime;
	public String returnTime;
	public String totalPay;
	public String totalReturn;
	public int goodsCount;
	public int packageCount;
	public FNPayment payment;
	public FNPayList payList;
	public FNPayBar payBar;
	public ArrayList<FNDsList> dsList;
	public int rsStatusId;
	public String rsStatus;
	public int is_return_apply;     //是否允许售后申请
	public String return_h5url;   //追评跳转链接
	public ArrayList<MTag> tags; //tag标签
	public FNRechargeInfo rechargeInfo;//话费充值订单信息
	public String og_seq;
	public String ono;
	
	/**
	 * Copies every field except dsList and payBar, which keep this object's current values. Object
	 * fields such as payment, payList, rechargeInfo and tags are assigned by reference, so both
	 * orders then share those objects and a change to one list shows in the other.
	 */
	public void copyOrderWithoutDsList(FNOrder o){
	    this.ogNo             = o.ogNo;
	    this.orderId          = o.orderId;
	    this.returnId         = o.returnId;
	    this.preType          = o.preType;
	    this.orderType        = o.orderType;
	    this.totalCount       = o.totalCount;
	    this.orderTime        = o.orderTime;
	    this.returnTime       = o.returnTime;
	    this.totalPay         = o.totalPay;
	    this.totalReturn      = o.totalReturn;
	    this.goodsCount       = o.goodsCount;
	    this.payment          = o.payment;
	    this.payList          = o.payList;
	    this.packageCount     = o.packageCount;
	    this.rsStatusId       = o.rsStatusId;
	    this.rsStatus         = o.rsStatus;
	    this.is_return_apply  = o.is_return_apply;
	    this.return_h5url     = o.return_h5url;
	    this.rechargeInfo     = o.rechargeInfo;
	    this.og_seq = o.og_seq;
	    this.tags = o.tags;
	    this.ono = o.ono;
	}
}
