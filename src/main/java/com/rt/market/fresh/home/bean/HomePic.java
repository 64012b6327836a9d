package com.rt.market.fresh.home.bean;

public class HomePic {
    public String title;
    public String subTitle;
    public String imgUrl;
    public String pressedImgUrl;
    public int linkType;
    public String linkUrl;
    public String picHeight;
    public String price;
    public String unit;
}
