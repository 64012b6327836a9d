/*
 * Plain holder for one order: id, state, two descriptions and a list of picture strings.
 */
package com.rt.market.fresh.center.bean;

import java.util.ArrayList;

public class OrderInfoBean {

    public String orderId;

    public String orderState;

    public String desc;

    public String desc2;

    public ArrayList<String> pic;
}
