/*
 * Holds a chosen date, day and time as strings with their list indexes.
 */
package com.rt.market.fresh.order.bean;

public class ExpectedTimeData {
    public String selected_date;
    public String selected_day;
    public String selected_time;
    /**
     * Both tag indexes start at -1, which no list index can equal, while the selected indexes
     * start at 0.
     */
    public int tag_date_index = -1;
    public int selected_date_index;
    public int tag_time_index = -1;
    public int selected_time_index;
}
