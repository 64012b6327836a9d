/*
 * Sends the category screen's network calls: first-level categories, child categories and a paged
 * merchandise search. Each public method builds an ArrayMap of request values, always including
 * the current shop's id from LocationHelper. It then hands that map to sendRequest along with the
 * endpoint from AppContext and the bean class to parse into. Results arrive only through the given
 * ResponseCallback.
 */
package com.rt.market.fresh.category.d;

import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.search.bean.SearchInfo;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

public class CategoryRequest {
    /**
     * Sent as one_page_size on every search request.
     */
    public static final int PAGE_SIZE = 10;

    public void requestFirstCategory(ResponseCallback callback) {
        sendRequest(AppContext.getInstance().wirelessAPI.firstCategory, buildFirstParams(), NewFirstCategoryResponse.class, callback);
    }

    public void requestChildCategory(int type, String id, ResponseCallback callback) {
        sendRequest(AppContext.getInstance().wirelessAPI.childCategory, buildChildParams(type, id), ChildCategoryResponse.class, callback);
    }

    /**
     * The response is parsed into SearchInfo; pageStartEnd and pageIndex are optional and may be
     * left out of the request, as the builder below shows.
     */
    public void requestSearchByCategory(String brandId, String spuId, String gcSeq, int categoryType, int level, String pageStartEnd, int pageIndex, ResponseCallback callback) {
        sendRequest(AppContext.getInstance().wirelessAPI.merchandiseSearchByCategory,
                buildSearchParams(brandId, spuId, gcSeq, categoryType, level, pageStartEnd, pageIndex),
                SearchInfo.class, callback
        );
    }

    private android.support.v4.util.ArrayMap<String, Object> buildSearchParams(String brandId, String spuId, String gcSeq, int categoryType, int level, String pageStartEnd, int pageIndex) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("si_seq", spuId);
        params.put("gcSeq", brandId);
        params.put("cp_seq", gcSeq);
        params.put("level", level);
        params.put("type", categoryType);
        // Left out when empty rather than sent as a blank value.
        if(!EmptyUtils.isEmpty(pageStartEnd)) {
            params.put("page_start_end", pageStartEnd);
        }
        params.put("one_page_size", PAGE_SIZE);
        // Only positive indexes are sent, so 0 or a negative value drops page_index from the
        // request entirely.
        if(pageIndex>0)
        params.put("page_index", pageIndex);
        // The shop id is read when the request is built, so a shop change applies to the next
        // request made.
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildChildParams(int type, String id) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("type", type);
        params.put("categorySeq", id);
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildFirstParams() {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    /**
     * A null params map switches the builder to empty-params mode. The three builders here always
     * return a map, so their requests go through setParams.
     */
    private void sendRequest(String url, android.support.v4.util.ArrayMap<String, Object> params, Class clazz, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(url);
        if (params == null) builder.setEmptyParams(true); else builder.setParams(params);
        builder.setResponseClass(clazz);
        builder.setCallback(callback);
        builder.build().execute();
    }

}
