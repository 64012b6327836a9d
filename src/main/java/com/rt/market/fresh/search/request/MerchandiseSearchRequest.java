/*
 * Sends a merchandise search, choosing the endpoint from searchType and building a parameter map
 * from the category settings, keywords, voucher, filter tree, sort option and page index. Callers
 * configure it with setters before search and then pass each response to mergeResult. The first
 * merge keeps that response, and later merges append their items to its merchandise list. Paging
 * state lives in pageIndex, moved by nextPage, prevPage and resetPage; hasMore compares pageIndex
 * with the stored totalPageCount.
 */
package com.rt.market.fresh.search.request;

import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.search.bean.SortParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

public class MerchandiseSearchRequest {
    public static final int PAGE_SIZE = 10;
    private int level;
    private String siSeq;
    private String cpSeq;
    private String gcSeq;
    private SortParam sortParam;
    private FilterItem filter;
    private int pageIndex = 1;
    // 1、4：按分类搜索；2：按关键字搜索；3：代金券商品
    private int searchType = 2;

    private boolean onlyCamp = false; // 只看活动商品
    /**
     * Sent as voucher_id only on the non-category path, and only when non-empty.
     */
    private String voucherId = null;

    public MerchandiseSearchRequest(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setOnlyCamp(boolean onlyCamp) {
        this.onlyCamp = onlyCamp;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setCategoryParams(int level, String siSeq, String cpSeq, String gcSeq) {
        this.level = level;
        this.siSeq = siSeq;
        this.cpSeq = cpSeq;
        this.gcSeq = gcSeq;
    }

    public void setSortParam(SortParam sortParam) {
        this.sortParam = sortParam;
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
    }

    /**
     * Types 1 and 4 share the category endpoint; an unknown type, for example 7, goes to the
     * keyword endpoint like type 2.
     */
    public void search(ResponseCallback res) {
        String api;
        switch (this.searchType) {
            case 2:
                api = AppContext.getInstance().wirelessAPI.merchandiseSearchByKey;
                break;
            case 1:
            case 4:
                api = AppContext.getInstance().wirelessAPI.merchandiseSearchByCategory;
                break;
            case 3:
                api = AppContext.getInstance().wirelessAPI.merchandiseGetVoucherMerchandise;
                break;
            default:
                api = AppContext.getInstance().wirelessAPI.merchandiseSearchByKey;
                break;
        }
        ApiRequest.Builder apiBuilder = new ApiRequest.Builder(api);
        apiBuilder.setParams(buildSearchParams());
        apiBuilder.setResponseClass(SearchInfo.class);
        apiBuilder.setCallback(res);
        ApiRequest apiRequest = apiBuilder.build();
        apiRequest.execute();
    }

    /**
     * Later puts replace earlier values under the same key, so the order of steps decides the
     * final level, si_seq and cate that are sent.
     */
    private android.support.v4.util.ArrayMap buildSearchParams() {
        android.support.v4.util.ArrayMap params = new android.support.v4.util.ArrayMap();
        // 门店
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        // 关键字
        if (!EmptyUtils.isEmpty(keywords)) {
            // Added for every search type when non-empty, category searches included.
            params.put("keywords", keywords);
        }
        // 每页商品大小
        params.put("one_page_size", PAGE_SIZE);
        // 只看活动
        params.put("only_camp", onlyCamp ? 1 : 0);
        // 当前页码
        params.put("page_index", pageIndex);

        // The category path starts from the values given to setCategoryParams, but the steps below
        // may override level and si_seq.
        if (searchType == 1 || searchType == 4) {
            // 分类
            params.put("level", level);
            params.put("type", 1);
            FilterItem categoryFilterItem = null;
            // Only type 1 looks for a pending category filter; type 4 always uses the stored seqs.
            if (searchType == 1) {
                categoryFilterItem = findCategoryFilter();
            }
            if (categoryFilterItem != null) {
                // A pending category filter supplies its own si_seq and cp_seq and forces level 2;
                // gcSeq is not sent on this branch.
                params.put("si_seq", categoryFilterItem.getSiSeq());
                params.put("cp_seq", categoryFilterItem.getCpSeq());
                params.put("level", 2);
            } else {
                params.put("si_seq", siSeq);
                if (!EmptyUtils.isEmpty(cpSeq)) {
                    // cp_seq is omitted entirely when empty rather than sent blank.
                    params.put("cp_seq", cpSeq);
                }
                params.put("gcSeq", gcSeq);
            }
            // 筛选的分类
            List<String> categories = new ArrayList<>();
            // Fills categories with the selected cp seqs and returns the matching si seqs joined
            // by commas.
            String siSeqs = collectCategorySeqs(categories);
            if (!EmptyUtils.isEmpty(categories)) {
                // Selected categories take precedence: level becomes 3, replacing 1 or 2, and type
                // 1 also replaces si_seq with the joined list.
                params.put("level", 3);
                params.put("cate", categories);
                if (searchType == 1) {
                    params.put("si_seq", siSeqs);
                }
            } else if (searchType == 4) {
                // Type 4 with no selection falls back to gcSeq as the only cate entry; if gcSeq is
                // empty too, no cate key is sent.
                if (!EmptyUtils.isEmpty(gcSeq)) {
                    categories.add(gcSeq);
                    params.put("cate", categories);
                }
            }
        } else {
            if (!EmptyUtils.isEmpty(voucherId)) {
                // 代金券
                params.put("voucher_id", voucherId);
            }
            // Same selection rule as the category path, except that si_seq is always set to the
            // joined list here.
            List<String> categories = new ArrayList<>();
            String siSeqs = collectCategorySeqs(categories);
            if (!EmptyUtils.isEmpty(categories)) {
                params.put("level", 3);
                params.put("cate", categories);
                params.put("si_seq", siSeqs);
            }
        }
        // 筛选价格区间
        params.put("search_price", getPriceRange());
        // sort_order is sent only when is_sort_order is 1; otherwise only sort_type is sent.
        if (sortParam != null) {
            // 排序参数
            params.put("sort_type", sortParam.sort_type);
            // 顺序
            if (sortParam.is_sort_order == 1) {
                params.put("sort_order", sortParam.currentOrder);
            }
        }
        return params;
    }

    public void nextPage() {
        pageIndex++;
    }

    /**
     * No lower bound is enforced, so a call at page 1 leaves 0.
     */
    public void prevPage() {
        pageIndex--;
    }

    public void resetPage() {
        pageIndex = 1;
    }

    /**
     * Sent only when non-empty; it stays null until setKeywords is called.
     */
    private String keywords = null;

    /**
     * Accumulated response; null until the first mergeResult, then held and mutated by later
     * merges.
     */
    private SearchInfo result = null;

    /**
     * Returns the range of the first top-level TYPE_PRICE child only, or null when there is no
     * filter or no such child.
     */
    public Map<String, String> getPriceRange() {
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
     * Returns the first top-level category child whose isPending is true, or null.
     */
    private FilterItem findCategoryFilter() {
        if (filter != null) {
            List<FilterItem> leveItems = filter.getChildren();
            for (FilterItem levelFirstItem : leveItems) {
                if (levelFirstItem.getType() == FilterItem.TYPE_CATEGORY && levelFirstItem.isPending()) {
                    return levelFirstItem;
                }
            }
        }
        return null;
    }

    /**
     * Collects the selected cp seqs of every top-level category child in order, keeping
     * duplicates.
     */
    public List<String> getCategories() {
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

    /**
     * Mutates the caller's list by appending each category child's selected cp seqs, and joins
     * with commas the si seq string that each child with selections returns; for example, children
     * returning x and y give "x,y". Children with nothing selected add nothing.
     */
    public String collectCategorySeqs(List<String> cpSeqs) {
        StringBuilder siBuf = new StringBuilder();
        if (filter != null) {
            List<FilterItem> levelItems = filter.getChildren();
            for (FilterItem levelItem : levelItems) {
                if (levelItem.getType() == FilterItem.TYPE_CATEGORY) {
                    ArrayList<String> items = new ArrayList<>();
                    String siSeq = levelItem.collectSelectedSiSeqs(items);
                    if (!EmptyUtils.isEmpty(items)) {
                        cpSeqs.addAll(items);
                        // Checking for an empty buffer keeps a comma from leading the joined
                        // string.
                        if (siBuf.length() == 0) {
                            siBuf.append(siSeq);
                        } else {
                            siBuf.append(",").append(siSeq);
                        }
                    }
                }
            }
        }
        return siBuf.toString();
    }

    /**
     * The first call stores the given object itself, even a null one, and ignores isRefresh. Later
     * calls create the list if it is missing or clear it on refresh, then append the incoming
     * items and copy the totals.
     */
    public void mergeResult(boolean isRefresh, SearchInfo result) {
        if (this.result == null) {
            this.result = result;
        } else {
            if (this.result.MerchandiseList == null) {
                this.result.MerchandiseList = new ArrayList<>();
            } else {
                if (isRefresh) {
                    this.result.MerchandiseList.clear();
                }
            }
            // A null incoming result leaves the stored items and totals unchanged apart from the
            // list preparation above.
            if (result != null) {
                if (result.MerchandiseList != null) {
                    this.result.MerchandiseList.addAll(result.MerchandiseList);
                }
                this.result.total = result.total;
                this.result.totalPageCount = result.totalPageCount;
            }
        }
    }

    public SearchInfo getResult() {
        return this.result;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns 0 until a result has been merged.
     */
    public int getTotal() {
        return result != null ? result.total : 0;
    }

    /**
     * Returns 0 until a result has been merged.
     */
    public int getTotalPageCount() {
        return result != null ? result.totalPageCount : 0;
    }

    /**
     * For example, totalPageCount 3 gives true at pageIndex 2 and false at 3; it is always false
     * before any merge.
     */
    public boolean hasMore() {
        return result != null ? result.totalPageCount > pageIndex : false;
    }
}
