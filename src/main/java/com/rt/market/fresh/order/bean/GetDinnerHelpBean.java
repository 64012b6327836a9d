/*
 * Plain holder for a notice text and picture string, both null until set.
 */
package com.rt.market.fresh.order.bean;

public class GetDinnerHelpBean {
    public String notice;
    public String pic;
}
