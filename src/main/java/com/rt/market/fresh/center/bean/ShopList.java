/*
 * Serializable response with a list of areas, a list of stores and a total page count.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopList extends FMResponse<ShopList> implements Serializable{
    public ArrayList<Area> areas;
    public ArrayList<ShopInfo> storeLists;
    public int pageTotal;
}
