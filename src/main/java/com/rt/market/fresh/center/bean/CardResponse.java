/*
 * Response holder with two string amounts, a list of SingleCard entries and an int total page
 * count.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class CardResponse extends FMResponse<CardResponse> {
    public String inactive;
    public String remain;
    public ArrayList<SingleCard> detailList;
    public int totalPageCount;
}
