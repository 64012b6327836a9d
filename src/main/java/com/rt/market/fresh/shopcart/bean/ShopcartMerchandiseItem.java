/*
 * A main cart product paired with its list of suggested products.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopcartMerchandiseItem implements Serializable {

    public ShopcartMerchandiseMain main;

    public ArrayList<ShopcartMerchandiseMain> suggested;

}
