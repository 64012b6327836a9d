/*
 * Serializable record of one logistics step; every field has a default, so a new instance holds
 * empty strings and 0, not nulls.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/**
 * 物流进程
 */
public class DeliveryProgress implements Serializable {
	private static final long serialVersionUID = 6434360641009093119L;

    public String node = "";
    public String value = "";
    public int status = 0;
    public String notice = "";

}
