/*
 * Holds an order's extended-warranty flag and its label text and colour.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNOrderWarranty implements Serializable {

	public int isYanBao; 
	public String yanBaoMark;
	public String yanBaoMarkColor;
	
}
