/*
 * Plain holder of four OrderInfo summaries, each a type, name, number text and icon string; all
 * four start null.
 */
package com.rt.market.fresh.center.bean;

public class MyOrderBean {
    public OrderInfo inDistribution;

    public OrderInfo refund;
    public OrderInfo toPayment;
    public OrderInfo toDistribution;

    public static class OrderInfo {
        public String type;
        public String name;
        public String number;
        /*显示图片*/
        public String icon;

    }
}
