/*
 * Requests product recommendations for one item id or a list of ids from an endpoint chosen by the
 * source code given at construction. Both load methods build an ApiRequest with the URL from
 * getApiUrl, parameters that add the store, the member and the source, and BigDataBean as response
 * class. The loader then attaches itself to the returned call. cancel() later passes that same
 * loader to ApiRequest.cancel.
 */
package com.rt.market.fresh.common.bigdata;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.BigDataBean;

import java.util.List;

import lib.core.callback2.Call;
import lib.core.callback2.api.ResponseListener;
import lib.core.util.EmptyUtils;

/**
 * 大数据推荐 货品加载
 */

public class BigDataRecLoader {

    /**
     * Set once in the constructor; it picks the endpoint in getApiUrl and is also sent as the
     * "from" parameter.
     */
    private int source;

    public BigDataRecLoader(int source) {
        this.source = source;
    }

    public void loadByItem(String itemsId, ResponseListener<BigDataBean> listener) {

        ApiRequest.Builder builder = new ApiRequest.Builder(getApiUrl());
        builder.setResponseClass(BigDataBean.class);

        builder.setParams(buildParamsForItem(itemsId));

        builder.setCallback(listener);
        Call call = builder.build().execute();
        // execute() may return no call, and only a returned call gets this loader attached as its
        // cached value.
        if(call != null){
            call.setCachedValue(this);
        }

    }

    /**
     * Same flow as loadByItem, but the ids are joined into one comma-separated items_id value by
     * buildParamsForItems.
     */
    public void loadByItems(List<String> itemIds, ResponseListener<BigDataBean> listener) {

        ApiRequest.Builder builder = new ApiRequest.Builder(getApiUrl());
        builder.setResponseClass(BigDataBean.class);

        builder.setParams(buildParamsForItems(itemIds));

        builder.setCallback(listener);
        Call call = builder.build().execute();
        if(call != null){
            call.setCachedValue(this);
        }

    }


    /**
     * Sources 0 and 2 both map to the look-again endpoint and source 1 to buy-again; any other
     * value leaves the URL as the empty string.
     */
    private String getApiUrl(){
        String url="";
        switch (source){
            case 0:
                url = AppContext.getInstance().wirelessAPI.generalFreshRecLookAgain;
                break;
            case 1:
                url = AppContext.getInstance().wirelessAPI.generalFreshRecBuyAgain;
                break;
            case 2:
                url = AppContext.getInstance().wirelessAPI.generalFreshRecLookAgain;
                break;
        }
        return url;
    }


    private ArrayMap<String, Object> buildParamsForItem(String itemsId) {
        ArrayMap<String, Object> params = new ArrayMap<>();

        params.put("items_id", itemsId);
        params.put("storeId", LocationHelper.getInstance().getShopInfo().shopId);
        params.put("mem_guid", UserSession.getInstance().getGuid());
        params.put("from", source);
        return params;
    }

    /**
     * Joins at most the first 30 ids with commas; for example ["a","b","c"] becomes "a,b,c". A
     * null or empty list sends an empty items_id.
     */
    private ArrayMap<String, Object> buildParamsForItems(List<String> itemIds) {

        StringBuilder sb=new StringBuilder();
        if (!EmptyUtils.isEmpty(itemIds)) {

            for (int i=0;i<itemIds.size() && i<30;i++) {
                sb.append(itemIds.get(i));
                sb.append(",");
            }
            // Runs only inside the non-empty branch, where at least one id and its comma were
            // appended, and drops the trailing comma.
            sb.deleteCharAt(sb.length()-1);

        }

        ArrayMap<String, Object> params = new ArrayMap<>();

        params.put("items_id", sb.toString());
        params.put("storeId", LocationHelper.getInstance().getShopInfo().shopId);
        params.put("mem_guid", UserSession.getInstance().getGuid());
        params.put("from", source);
        return params;
    }

    public void cancel() {
        ApiRequest.cancel(this);
    }
}
