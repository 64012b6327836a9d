/*
 * Holds a description with start and end color strings; Merchandise keeps a list of these.
 */
package com.rt.market.fresh.search.bean;

public class Corners {
    public String desc;
    public String endColor;
    public String startColor;
}
