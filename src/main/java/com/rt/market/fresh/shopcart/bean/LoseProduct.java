/*
 * Invalid cart products listed under one freight heading.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LoseProduct implements Serializable {

    public String freight_name;

    public ArrayList<ShopcartMerchandiseMain> lose_list;

}
