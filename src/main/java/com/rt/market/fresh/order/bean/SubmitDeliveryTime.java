/*
 * Holds a chosen delivery day and time slot.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class SubmitDeliveryTime implements Serializable {
    public String delivery_day;
    public String delivery_time;
}
