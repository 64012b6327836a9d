/*
 * Paged goods response: total and totalPageCount go with a list of merchandise. Each item holds
 * sequence, picture, price and name strings, a sale unit, a sale type, a list of item strings and
 * a list of Corner entries.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.search.bean.Corner;

import java.util.ArrayList;

public class VipCardPrintedGoods extends FMResponse<VipCardPrintedGoods> {

    public int total;
    public int totalPageCount;

    public ArrayList<Merchandise> merchandise_list;

    public static class Merchandise{

        public String  sm_seq;
        public String  sm_pic;
        /**
         * The price is kept as the string received, not as a number.
         */
        public String  sm_price;
        public String  sm_name;             // 商品名称
        public String  sale_unit;           // 单位e文
        public int     sale_type;
        public ArrayList<String> items;
        public ArrayList<Corner> corners;

    }

}
