package com.rt.market.fresh.home.bean;

public class HomeNotice {
    public String messageStr;
    public String messageLink;
}
