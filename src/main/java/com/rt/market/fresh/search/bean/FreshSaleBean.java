/*
 * Response model for the sale page, read through the FMResponse base with itself as the type
 * argument. It carries header content (top image, optional banner, slogan, shop name and timing).
 * It also holds a flat merchandise list and a list of campaign sections, each with its own title,
 * link and merchandise list. total and totalPageCount support paging.
 */
package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 有料骨折页面实体
 */
public class FreshSaleBean extends FMResponse<FreshSaleBean> {
    public String topImg;
    public Banner banner;
    public int hasBanner;
    public String slogan;
    public String shopName;
    public String endTime;
    public int remainTime;
    public int isMoreDays;
    public ArrayList<Merchandise> merchandise_list;
    public ArrayList<CampInfo> camp_list;
    public int total;
    public int totalPageCount;

    public static class Banner implements Serializable {
        public String imgUrl;
        public String linkUrl;
    }

    public static class CampInfo {
        public String title;
        public Long time;
        public String moreTitle;
        public String moreTitleLinkUrl;
        public String campId;
        public ArrayList<Merchandise> merchandise_list;
    }

}
