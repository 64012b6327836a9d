/*
 * Loads balance data: the activated balance list, one balance's detail, and whether activation has
 * happened. Each load method looks in requestCache, keyed by endpoint URL. If a Call is already
 * stored it returns without sending, and the new callback is never called. Entries are emptied
 * only by clearRequest or cancelAll, so the caller must clear an endpoint's key, for example in
 * its callback, before that endpoint can be requested again.
 */
package com.rt.market.fresh.center.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import lib.core.callback2.Call;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

/**
 * 余额管理类
 */
public class RemainderManager {

    /** 请求用户已激活余额列表 */
    public static final int REQUEST_LIST = 1001;
    /** 余额详情 */
    public static final int REQUEST_DETAIL = 1002;
    /** 检查激活状态 */
    public static final int REQUEST_ACTIVATION = 1003;
    /** 请求缓存，Key是接口地址，Value是请求对象 */
    private Map<String, Call> requestCache = new HashMap<>();

    /**
     * Given to the list and detail requests; checkActivation does not pass it.
     */
    private Context context;

    public RemainderManager(Context context) {
        this.context = context;
    }

    /**
     * 加载余额列表
     *
     * @param requestCode the request code
     * @param pageIndex   页码
     * @param beanClass   the bean class
     * @param callback    the callback
     */
    public void loadRemainderList(int requestCode, int pageIndex, Class beanClass, ResponseCallback callback) {
        // The key ignores pageIndex, so asking for page 2 while the page-1 entry is still stored
        // sends nothing.
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.remainderList);
        if (call == null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("pageIndex", pageIndex);
            // Page size is fixed at 20 items per request.
            params.put("onePageSize", 20);
            ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.remainderList);
            builder.setRequestCode(requestCode);
            builder.setContext(context);
            builder.setParams(params);
            builder.setResponseClass(beanClass);
            builder.setCallback(callback);
            // The returned Call is stored. If execute returns null, the stored value is null, so
            // the next load is sent rather than blocked.
            requestCache.put(AppContext.getInstance().wirelessAPI.remainderList, builder.build().execute());
        }
    }

    /**
     * 加载余额详情
     *
     * @param btaSeq    余额流水号
     * @param beanClass the bean class
     * @param callback  the callback
     */
    public void loadRemainderDetail(String btaSeq, Class beanClass, ResponseCallback callback) {
        // One key covers every btaSeq, so a detail request for a second balance is dropped until
        // this key is cleared.
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.remainderDetail);
        if (call == null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("btaSeq", btaSeq);
            ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.remainderDetail);
            builder.setContext(context);
            builder.setParams(params);
            builder.setResponseClass(beanClass);
            builder.setCallback(callback);
            requestCache.put(AppContext.getInstance().wirelessAPI.remainderDetail, builder.build().execute());
        }
    }

    /**
     * 检查是否激活过余额
     *
     * @param beanClass the bean class
     * @param callback  the callback
     */
    public void checkActivation(Class beanClass, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.checkActivation);
        if (call == null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.checkActivation);
            // The request code is fixed to REQUEST_ACTIVATION here. loadRemainderList takes the
            // caller's code and loadRemainderDetail sets none.
            builder.setRequestCode(REQUEST_ACTIVATION);
            builder.setParams(params);
            builder.setResponseClass(beanClass);
            builder.setCallback(callback);
            requestCache.put(AppContext.getInstance().wirelessAPI.checkActivation, builder.build().execute());
        }
    }

    /**
     * 根据key清除请求缓存
     *
     * @param key 请求的缓存Key值
     */
    public void clearRequest(String key) {
        // Stores null instead of removing the key. get then returns null and the next load goes
        // through, while the key stays in keySet.
        requestCache.put(key, null);
    }

    public void cancelAll() {
        // put on a key that already exists does not change HashMap's structure, so writing null
        // during this keySet loop does not throw ConcurrentModificationException.
        for (String key : requestCache.keySet()) {
            Call call = requestCache.get(key);
            // Null entries, whether cleared or never filled, are skipped; only live calls are
            // cancelled.
            if (!EmptyUtils.isEmpty(call)) {
                call.cancel();
                requestCache.put(key, null);
            }
        }
    }

}
