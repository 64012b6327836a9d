package com.rt.market.fresh.home.bean;

import java.util.ArrayList;

/**
 * 搜索框热词
 */
public class HotSearchWord {
    public ArrayList<String> item;
    /** 轮播间隔（秒） */
    public int second;
}
