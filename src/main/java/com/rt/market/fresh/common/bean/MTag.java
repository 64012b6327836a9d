/*
 * Serializable tag record with display colors and a priority. name and both links default to
 * empty, form defaults to 1, and the colors default to null.
 */
package com.rt.market.fresh.common.bean;

import java.io.Serializable;

public class MTag implements Serializable {

    public String name = "";
    public int form = 1;

    public String bordercolor;

    public String bgcolor;

    public String color;

    public int priority;

    public String rlink = "";

    public String biglink = "";


}
