package com.rt.market.fresh.detail.model;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.detail.bean.FoodInfo;

import java.util.Observable;
import java.util.Observer;

import lib.core.callback2.ResponseCallback;

/**
 * 菜品详情加载
 */
public class FoodDetailModel extends Observable {

    public void loadDetail(String goodsNo) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("goodsNo", goodsNo);
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.merchandiseFoodDetail);
        builder.setParams(params);
        builder.setResponseClass(FoodInfo.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object object) {
                FoodInfo foodInfo = (FoodInfo) object;
                if (foodInfo != null && foodInfo.productDetail != null) {
                    foodInfo.initFood();
                    notifyResult(new FoodDetailResult(true, foodInfo, ""));
                } else {
                    notifyResult(new FoodDetailResult(false, null, ""));
                }
            }

            @Override
            public void onFailed(int what, int errorCode, String errorMsg) {
                notifyResult(new FoodDetailResult(false, null, errorMsg));
            }
        });
        builder.build().execute();
    }

    public void release(Observer observer) {
        deleteObserver(observer);
    }

    private void notifyResult(FoodDetailResult result) {
        setChanged();
        notifyObservers(result);
    }

    public static class FoodDetailResult {
        public boolean success;
        public FoodInfo foodInfo;
        public String message;

        public FoodDetailResult(boolean success, FoodInfo foodInfo, String message) {
            this.success = success;
            this.foodInfo = foodInfo;
            this.message = message;
        }
    }
}
