package com.rt.market.fresh.home.bean;

import java.util.ArrayList;

/**
 * 首页楼层
 */
public class HomeModule {
    public int type;
    public String moduleName;
    public String moduleNameColor;
    public String moduleSubTitle;
    public int moduleNameIsUse;
    public int isHasTopLine;
    public String moreTitle;
    public int moreTitleIsUse;
    public String moreTitleLinkUrl;
    public ArrayList<HomePic> picList;
    public ArrayList<HomeGoods> goodsList;
    public ArrayList<HomeText> textList;
    public ArrayList<HomeNotice> noticeList;
    /** 同类楼层的序号（本地计算） */
    public int sameTypeIndex;
}
