/*
 * Loads the frequently bought goods for the current store and lets the caller cancel that load.
 * Each instance acts as the tag: requestFrequentBuy attaches itself to the returned call, and
 * cancel hands the same object to ApiRequest.cancel.
 */
package com.rt.market.fresh.account.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.account.bean.FrequentBuyBean;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;

import lib.core.callback2.Call;
import lib.core.callback2.api.ResponseListener;

/**
 * Description : 常购接口
 * PackageName : com.rt.market.fresh.account.api
 */
public class FrequentBuyApi {
    private String getGoodsOftenBuyUrl() {
        return AppContext.getInstance().wirelessAPI.goodsoftenbuy;
    }

    public void cancel() {
        ApiRequest.cancel(this);
    }

    /**
     * 参数
     */
    private ArrayMap<String, Object> createStoreParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Reads shopId from LocationHelper's current shop info, so that info must be present
        // before a request is built.
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    public void requestFrequentBuy(ResponseListener<FrequentBuyBean> listener) {
        ApiRequest.Builder builder = new ApiRequest.Builder(getGoodsOftenBuyUrl());
        builder.setResponseClass(FrequentBuyBean.class);
        builder.setParams(createStoreParams());
        builder.setCallback(listener);
        Call call = builder.build().execute();
        // execute may hand back no call; in that case nothing is tagged, and cancel has nothing of
        // this instance's to match.
        if (call != null){
            call.setCachedValue(this);
        }
    }
}
