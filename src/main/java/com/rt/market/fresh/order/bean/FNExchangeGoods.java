/*
 * Serializable exchange-goods flag held as an int, with a mark text and its colour.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class FNExchangeGoods implements Serializable {
    public int isExchangeGoods;
    public String markContent;
    public String markContentColor;
}
