/*
 * Holds one deliverable day with its time slots and a map of per-slot freight texts.
 */
package com.rt.market.fresh.order.bean;

import java.util.ArrayList;
import java.util.Map;

public class SubmitSetTime {

    public String date;  //五月三号
    public String day;  //2015-05-03
    public ArrayList<String> times;
    public Map<String,String > freight_desc_map;
}
