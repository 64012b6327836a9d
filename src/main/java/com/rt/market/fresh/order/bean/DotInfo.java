/*
 * Serializable pair of integers, a type and a number, with a fixed serialVersionUID.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class DotInfo implements Serializable{
    private static final long serialVersionUID = 7253372510966841800L;
    public int type;
    public int number;
}
