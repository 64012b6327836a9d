/*
 * Builds and sends two campaign calls through ApiRequest: one reads campaign info into
 * RespGetCampInfo, the other reads a page of campaign merchandise into MarketingSearchInfo.
 * Callers set the campaign seq, sort option and filter tree first, because each parameter map is
 * built from the current fields at the moment its request runs. The page index is mutable state
 * that nextPage advances and resetPage sets back to 1. The price range and the category codes both
 * come only from the top-level children of the filter tree.
 */
package com.rt.market.fresh.search.request;

import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.search.bean.MarketingSearchInfo;
import com.rt.market.fresh.search.bean.RespGetCampInfo;
import com.rt.market.fresh.search.bean.SortParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

public class CampSearchRequest {
    /**
     * Sent as one_page_size on every campaign list request.
     */
    public static final int PAGE_SIZE = 10;
    private int level;
    private SortParam sortParam;
    private FilterItem filter;
    private String keywords;
    private int cartType = 2;
    /**
     * One-based page number sent as page_index.
     */
    private int pageIndex = 1;
    private String voucherId;
    /**
     * Sent as camp_seq by both requests; it stays null until setCampSeq is called, and a null
     * value is still put into the map.
     */
    private String campSeq = null;

    public void setCampSeq(String campSeq) {
        this.campSeq = campSeq;
    }

    public void setSearchParams(int level, String keywords, String voucherId) {
        this.level = level;
        this.keywords = keywords;
        this.voucherId = voucherId;
    }

    public void setSortParam(SortParam sortParam) {
        this.sortParam = sortParam;
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
    }

    /**
     * Builds the parameters at call time, then runs the request; the response is parsed as
     * RespGetCampInfo and handed to res.
     */
    public void fetchCampInfo(ResponseCallback res) {
        ApiRequest.Builder apiBuilder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.merchandiseGetCampInfo);
        apiBuilder.setParams(buildCampInfoParams());
        apiBuilder.setResponseClass(RespGetCampInfo.class);
        apiBuilder.setCallback(res);
        ApiRequest api = apiBuilder.build();
        api.execute();
    }

    /**
     * store_id is read from the current shop on each call, so a shop change made after setup is
     * picked up; is_login carries the session's boolean state.
     */
    private android.support.v4.util.ArrayMap<String, Object> buildCampInfoParams() {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("is_login", UserSession.getInstance().isLoggedIn());
        // 活动seq
        params.put("camp_seq", campSeq);
        // 购物车类型
        params.put("cart_type", 9);
        // 门店编号
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    /**
     * Uses the current page index, sort option and filter; the response is parsed as
     * MarketingSearchInfo and handed to res.
     */
    public void searchCampList(ResponseCallback res) {
        ApiRequest.Builder apiBuilder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.merchandiseSearchCampList);
        apiBuilder.setParams(buildSearchParams());
        apiBuilder.setResponseClass(MarketingSearchInfo.class);
        apiBuilder.setCallback(res);
        ApiRequest api = apiBuilder.build();
        api.execute();
    }

    /**
     * only_camp is the constant 1 here; search_price is null when no price filter exists, and cate
     * is always a list, empty when nothing is selected.
     */
    private android.support.v4.util.ArrayMap<String, Object> buildSearchParams() {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // 门店
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        // 活动seq
        params.put("camp_seq", this.campSeq);
        // 每页商品大小
        params.put("one_page_size", PAGE_SIZE);
        // 只看活动
        params.put("only_camp", 1);
        // 当前页码
        params.put("page_index", pageIndex);

        // 筛选价格区间
        params.put("search_price", getPriceRange());

        // sort_type goes out for any non-null sort option; for example, an option with
        // is_sort_order 1 and currentOrder 0 also sends sort_order 0.
        if (sortParam != null) {
            // 排序参数
            params.put("sort_type", sortParam.sort_type);
            // 顺序
            if (sortParam.is_sort_order == 1) {
                params.put("sort_order", sortParam.currentOrder);
            }
        }
        params.put("cate", getCategories());
        return params;
    }

    /**
     * Has no upper bound check; the next searchCampList sends the new index.
     */
    public void nextPage() {
        pageIndex++;
    }

    public void resetPage() {
        pageIndex = 1;
    }

    /**
     * Returns the range of the first top-level child typed TYPE_PRICE and ignores any later ones;
     * it returns null when there is no filter or no such child.
     */
    private Map<String, String> getPriceRange() {
        if (filter != null) {
            List<FilterItem> leveItems = filter.getChildren();
            for (FilterItem levelFirstItem : leveItems) {
                if (levelFirstItem.getType() == FilterItem.TYPE_PRICE) {
                    return levelFirstItem.getRange();
                }
            }
        }
        return null;
    }

    /**
     * Concatenates the selected cp seqs of every top-level TYPE_CATEGORY child in child order;
     * duplicates are kept and empty selections are skipped.
     */
    private List<String> getCategories() {
        List<String> categories = new ArrayList<>();
        if (filter != null) {
            List<FilterItem> levelItems = filter.getChildren();
            for (FilterItem levelItem : levelItems) {
                if (levelItem.getType() == FilterItem.TYPE_CATEGORY) {
                    List<String> selectedCategories = levelItem.getSelectedCpSeqs();
                    if (!EmptyUtils.isEmpty(selectedCategories)) {
                        categories.addAll(selectedCategories);
                    }
                }
            }
        }
        return categories;
    }
}
