/*
 * Response body, read through FMResponse, carrying a message, an integer type code and a list of
 * StoreItem entries.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class BindOldCardBean extends FMResponse<BindOldCardBean> {

    public String msg;

    public int type;

    public ArrayList<StoreItem> storeList;

}
