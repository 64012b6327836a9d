/*
 * Response typed on itself and Serializable, carrying a maintenance message and a time string.
 */
package com.rt.market.fresh.common.bean;

import java.io.Serializable;

public class SystemMaintenance extends FMResponse<SystemMaintenance> implements Serializable{

	public String systemMaintenanceMsg ;
    public String time ;
}
