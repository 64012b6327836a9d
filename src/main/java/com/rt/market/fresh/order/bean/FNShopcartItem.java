/*
 * Groups one cart or order item: a main merchandise record plus lists of related goods, namely the
 * main product content, gifts, suggestions, accessories, add-ons and combos.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FNShopcartItem implements Serializable {
	/**
	 * Only this field starts null. Every list below it starts empty, so those lists can be
	 * iterated without a null check unless they are overwritten with null.
	 */
	public FNMerchandiseMain main;
		//产品主信息
	public ArrayList<FNMerchandiseDetail> productMain = new ArrayList<FNMerchandiseDetail>();
 		//产品主内容
	public  ArrayList<FNMerchandiseDetail> gift = new ArrayList<FNMerchandiseDetail>() ;
 		//赠品
	public  ArrayList<FNMerchandiseDetail> suggested = new ArrayList<FNMerchandiseDetail>();
 		//推荐商品
	public  ArrayList<FNMerchandiseDetail> accessories= new ArrayList<FNMerchandiseDetail>();
		//配件
	public  ArrayList<FNMerchandiseDetail> productCombo= new ArrayList<FNMerchandiseDetail>();
		//商品加配
	public  ArrayList<FNMerchandiseDetail> multiple= new ArrayList<FNMerchandiseDetail>();
		//凑单
	public  ArrayList<FNMerchandiseDetail> fixed_collocation= new ArrayList<FNMerchandiseDetail>();
		//固定搭配
	public  ArrayList<FNMerchandiseDetail> free_collocation= new ArrayList<FNMerchandiseDetail>();
		//自由加配
	
}
