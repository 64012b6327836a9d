/*
 * Pairs one keyword with its item list. The list stays null until it is assigned.
 */
package com.rt.market.fresh.common.bean;

import java.util.ArrayList;

public class BigDataBlock {

	public String keyword = "";
	public ArrayList<BigDataItem> MerchandiseList;
}
