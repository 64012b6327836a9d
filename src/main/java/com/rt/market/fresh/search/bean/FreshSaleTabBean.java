/*
 * Response model for the sale page's tabs: a top image and a list of serializable tabs, each with
 * a title, type and schedule id.
 */
package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 有料骨折页面，tab实体类
 */
public class FreshSaleTabBean extends FMResponse<FreshSaleTabBean> {
    public String topImg;
    public ArrayList<TabInfo> tabs;

    public static class TabInfo implements Serializable {
        public String title;
        public int type;
        public int scheduleId;
    }
}
