/*
 * Response holder pairing a list of SingleCardDetail history entries with an int total page count.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CardDetailListBean extends FMResponse<CardDetailListBean> implements Serializable{

    public ArrayList<SingleCardDetail> historyList;
    public int totalPageCount;

}
