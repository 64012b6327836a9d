/*
 * Response envelope typed on itself, carrying keyword-grouped item blocks and a picture URL base
 * that defaults to empty.
 */
package com.rt.market.fresh.common.bean;

import java.util.ArrayList;

public class BigDataBean extends FMResponse<BigDataBean> {

	public String picUrlBase = "";
	public ArrayList<BigDataBlock> recommendList;
	
}
