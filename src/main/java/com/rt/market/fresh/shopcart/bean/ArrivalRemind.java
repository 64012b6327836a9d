/*
 * Serializable holder for the text of a cart arrival reminder.
 */
package com.rt.market.fresh.shopcart.bean;

import java.io.Serializable;

public class ArrivalRemind implements Serializable {

    public String content;

}
