/*
 * Response class that searchCampList in CampSearchRequest parses into through FMResponse. It
 * carries activity info, filter groups, one page of merchandise, sort options and the total and
 * page-count values.
 */
package com.rt.market.fresh.search.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class MarketingSearchInfo extends FMResponse<MarketingSearchInfo> {
    public ActivityInfo activityInfo;
    public ArrayList<Filter> filter;
    public ArrayList<Merchandise> MerchandiseList;
    public String picUrlBase;
    public ArrayList<SortParam> sort_param_list;
    public int total;
    public int totalPageCount;
    public String delivery_tips;
}
