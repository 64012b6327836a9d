/*
 * Serializable holder for one cooking option's price, name and type strings.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class CookManner implements Serializable {
    public String price;
    public String name;
    public String type;

}
