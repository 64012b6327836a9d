/*
 * Pairs a service id with a service name; Merchandise keeps a list of these.
 */
package com.rt.market.fresh.search.bean;

public class Service {
    public String serviceId;
    public String serviceName;
}
