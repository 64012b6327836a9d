/*
 * Paged store response: a page number, an end flag, and the stores of that page as a list.
 */
package com.rt.market.fresh.address.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店数据
 */
public class StoreList extends FMResponse<StoreList> implements Serializable {

	private static final long serialVersionUID = 6902807167705849455L;
	public int page;
	public boolean end;
	public ArrayList<Store> storelist;
}
