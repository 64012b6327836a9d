package com.rt.market.fresh.home.bean;

import java.util.ArrayList;

/**
 * 首页数据
 */
public class HomePage {
    /** 缓存的整条应答中的首页数据 */
    public HomePage body;
    public ArrayList<HomeModule> content;
    /** 底部导航图标 */
    public ArrayList<HomePic> bottom;
    public HotSearchWord keywords;
    public String storeName;
    /** 门店状态：1 休息中 */
    public int storeStatus;
    public String storeStatusDesc;
    public String storeStatusNotice;
}
