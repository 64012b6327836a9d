/*
 * Serializable dining style option carrying select, name and type as strings.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class DinnerStyle implements Serializable {
    public String select;
    public String name;
    public String type;


}
