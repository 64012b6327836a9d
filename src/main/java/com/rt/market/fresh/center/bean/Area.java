/*
 * Serializable holder for one area name, which starts as an empty string rather than null.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;

public class Area implements Serializable{
    public String bigArea = "";
}
