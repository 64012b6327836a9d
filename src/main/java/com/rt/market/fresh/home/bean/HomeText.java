package com.rt.market.fresh.home.bean;

public class HomeText {
    public String title;
    public String titleColor;
    public String subTitle;
    public String subTitleColor;
    public String bgColor;
}
