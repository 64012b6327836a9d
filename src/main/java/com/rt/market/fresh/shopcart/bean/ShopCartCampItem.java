/*
 * Pairs a promotion's data with the product rows that fall under it.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCartCampItem implements Serializable {

    public CampDataInfo camp_data;
    public ArrayList<ShopcartMerchandiseItem> product_list;

}
