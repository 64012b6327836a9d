/*
 * Holds a payment choice for submission: code, name and flag.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class SubmitPayInfo implements Serializable{
    public int pay_code;
    public String pay_name;
    public String is_pay;

}
