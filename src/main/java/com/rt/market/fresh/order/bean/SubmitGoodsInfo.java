/*
 * Holds the goods section for order submission: main items, gifts and the amount summary.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

/********getSubmitInfo接口所需bean结构*******************/

public class SubmitGoodsInfo {
	public ArrayList<CommodityInfo> main;
	public ArrayList<CommodityInfo> gift;
	public GoodsAmount amount;
	public static class GoodsAmount{
		public String total_prices;
		public String camp_preferential_price;
		public String amount_free_freight_desc = "";
		public String freight_rule;
		/**
		 * Defaults to a currency sign followed by 0.00, so an unset freight shows a zero amount.
		 */
		public String freight_desc = "\u00a50.00";
	}
}
