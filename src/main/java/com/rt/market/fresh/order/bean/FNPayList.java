package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FNPayList implements Serializable {
	
	/*
	 *  sequence of display 
	 *  field separator, "," 
	 *  format "plus, name, price, msg"
	 */
	public ArrayList<FNPayDetail> priceInfo;    // total information of price 
	
	public FNPayDetail orderAmount;    // 商品金额
    public FNPayDetail shipFee;        // 运费
    public FNPayDetail amount;         // 订单总金额
    public FNPayDetail discount;       // 优惠金额
    public FNPayDetail freeShippingPrice;  //  免费配送费
    public FNPayDetail needPay;        // 应付金额
}
