/*
 * Issues order list, order detail and shipping detail requests tied to one Context. Every Call
 * that is created gets this instance's private lock object as its cached value, and cancel passes
 * the same object to RequestExecutor.cancelByTag to abort those requests together. Create one
 * OrderQuery per screen and call cancel when that screen goes away. Each instance has its own
 * lock, so cancelling one instance leaves requests from other instances running.
 */
package com.rt.market.fresh.order.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.order.bean.FNNetOrderDetail;
import com.rt.market.fresh.order.bean.FNOrderList;
import com.rt.market.fresh.order.bean.FNShipDetails;

import lib.core.callback2.RequestExecutor;
import lib.core.callback2.ResponseCallback;
import lib.core.callback2.Call;
import lib.core.util.EmptyUtils;

/**
 * 
 * <br>类描述: 订单查询请求类
 * <br>功能详细描述: 订单列表、订单详情、物流详情请求
 */
public class OrderQuery {

    /**
     * This context is passed to every builder, so all three requests are bound to the same
     * Context.
     */
    private Context context;

    // tag of the requests started here, used to cancel them
    private Object lock;

    /**
     * A new lock object is created for each instance, so cancel only reaches requests started
     * through this object.
     */
    public OrderQuery(Context context) {
        this.context = context;
        lock = new Object();
    }

    /**
     * 订单列表接口
     * @param requestType 请求类型
     * @param index 页码位置
     * @param callback 回调接口
     */
    public void getOrderList(int requestType, int index, final ResponseCallback callback) {
        // The page size is fixed at 10 and the type at 0. For example, index 2 requests ten orders
        // of type 0 for that page.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("index", index);
        params.put("size", 10);
        params.put("type", 0);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.fnOrderList);
        // requestType is not sent to the server; it is only set as the request code, so the
        // callback can tell apart list loads started for different reasons.
        builder.setRequestCode(requestType);
        builder.setContext(context);
        builder.setParams(params);
        builder.setResponseClass(FNOrderList.class);
        builder.setCallback(callback);
        Call call = builder.build().execute();
        // A Call is tagged only when execute returns one, so a request without a Call cannot be
        // reached by cancel.
        if (!EmptyUtils.isEmpty(call)) {
            call.setCachedValue(lock);
        }
    }

    /**
     * 订单详情
     *
     * @param id       订单id
     * @param callback 回调接口
     */
    public void getOrderDetail(String id, final ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("id", id);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.fnOrderDetail);
        builder.setContext(context);
        builder.setParams(params);
        builder.setResponseClass(FNNetOrderDetail.class);
        builder.setCallback(callback);
        Call call = builder.build().execute();
        if (!EmptyUtils.isEmpty(call)) {
            call.setCachedValue(lock);
        }
    }

    /**
     * 物流详情接口
     * @param orderId       订单id
     * @param subOrdersId   子订单id
     * @param dsNo          dsNo
     * @param waybillNumber 运单号
     * @param callback      回调接口
     */
    public void getShipDetail(String orderId, String subOrdersId, int dsNo,
                                   String waybillNumber, final ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("orderId", orderId);
        params.put("subOrdersId", subOrdersId);
        params.put("dsNo", dsNo);
        params.put("waybillNumber", waybillNumber);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.fnOrderShipDetail);
        builder.setContext(context);
        builder.setParams(params);
        builder.setResponseClass(FNShipDetails.class);
        builder.setCallback(callback);
        Call call = builder.build().execute();
        if (!EmptyUtils.isEmpty(call)) {
            call.setCachedValue(lock);
        }
    }

    /**
     * This cancels every request that was tagged with this instance's lock and leaves requests
     * from other OrderQuery instances alone.
     */
    public void cancel() {
        RequestExecutor.cancelByTag(lock);
    }

}
