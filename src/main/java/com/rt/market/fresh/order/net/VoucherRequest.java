/*
 * Sends the two voucher calls through a single shared instance. getVoucherList fetches the
 * vouchers for a store, and selectVoucher reports the chosen voucher IDs. Both methods send the
 * same two parameters to different endpoints, with different response classes. Each request runs
 * immediately, without a loading indicator, and the result goes only to the caller's callback.
 */
package com.rt.market.fresh.order.net;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.order.bean.FMNetSelectVoucher;
import com.rt.market.fresh.order.bean.FMNetVoucherList;

import java.util.ArrayList;

import lib.core.callback2.ResponseCallback;

/**
 * 功能/模块:代金卷
 */
public class VoucherRequest {

    /**
     * Returns the single instance, which InstanceHolder creates on first use.
     */
    public static VoucherRequest getInstance() {
        return VoucherRequest.InstanceHolder.INSTANCE;
    }

    private VoucherRequest() {
    }

    /**
     * 功能
     * 代金卷接口
     *
     * @param storeCode 店铺标示
     * @param codes     代金卷ID列表
     * @param callback  接口回调
     */
    public void getVoucherList(String storeCode, ArrayList<String> codes, ResponseCallback<FMNetVoucherList> callback) {
        // The list of codes is put into the map as one value and is not copied, so it should not
        // be changed before the request serializes it.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("storeCode", storeCode);
        params.put("vouchers", codes);

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.accountGetVoucherList);
        builder.setShowLoading(false);
        builder.setParams(params);
        builder.setResponseClass(FMNetVoucherList.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 选中代金卷接口
     *
     * @param storeCode 店铺标示
     * @param codes     代金卷ID列表
     * @param callback  callback
     */
    public void selectVoucher(String storeCode, ArrayList<String> codes, ResponseCallback<FMNetSelectVoucher> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("storeCode", storeCode);
        params.put("vouchers", codes);

        // This uses the same parameter map shape as getVoucherList, but it targets the select
        // endpoint and is parsed as FMNetSelectVoucher.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.accountVoucherSelect);
        builder.setShowLoading(false);
        builder.setParams(params);
        builder.setResponseClass(FMNetSelectVoucher.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Class initialization creates the instance exactly once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final VoucherRequest INSTANCE = new VoucherRequest();
    }
}
