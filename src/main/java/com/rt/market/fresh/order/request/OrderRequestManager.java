/*
 * Wraps the order, refund, after-sale, store-phone and group-share HTTP calls behind one object.
 * Each request is built with ApiRequest.Builder, executed, and its returned Call is kept in
 * requestCache under its API path. A method only sends when no Call is stored under that path, so
 * a repeat call while one is stored is dropped and its callback never runs. The slot reopens when
 * clearRequests or cancelAllRequests writes null there: the store-phone and share requests clear
 * their own slot in onResponseFinish, and every other request stays blocked until the caller
 * clears it. loadSingleOrder skips the cache, reports its result into AppCache, and is tagged with
 * lock so cancelAllRequests can stop it through RequestExecutor.
 */
package com.rt.market.fresh.order.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppCache;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.bean.ReBuy;
import com.rt.market.fresh.order.bean.ServerContact;
import com.rt.market.fresh.order.bean.ShareContent;
import com.rt.market.fresh.order.bean.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lib.core.callback2.Call;
import lib.core.callback2.RequestExecutor;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * The request codes below are handed to the builder and come back as the requestCode argument of
 * the callbacks, which lets one ResponseCallback tell several responses apart.
 */
public class OrderRequestManager {
    /**
     * 订单列表请求
     */
    public static final int ORDER_LIST_CODE = 1001;
    /**
     * 订单详情请求
     */
    public static final int ORDER_DETAIL_CODE = 1002;
    /**
     * 退款列表请求
     */
    public static final int REFUND_LIST_CODE = 1003;
    /**
     * 取消订单
     */
    public static final int ORDER_CANCEL_CODE = 1004;
    
    /**
     * 退款详情请求
     */
    public static final int REFUND_DETAIL_CODE = 1005;
    
    /**
     * 申请换货
     */
    public static final int ORDER_CANCELLATION_REQUEST_CODE = 1006;

    /**
     * 申请退货退款
     */
    public static final int ORDER_CANCELLATION_REQUEST_NO_GOOD_CODE = 1007;
    
    /**
     * 申请整单退货
     */
    public static final int ORDER_CANCELLATION_APPLY_WHOLE_CODE = 1008;

    /**
     *申请单个订单商品退货
     */
    public static final int ORDER_CANCELLATION_APPLY_CODE = 1009;

    /**
     *门店虚拟一键代购请求
     */
    public static final int ADMIN_SHOP_CART_CODE = 1010;

    /**
     * 发起拼团分享
     */
    public static final int REQUEST_CODE_SHARE_ORDER = 11;

    /**
     * 获取门店客服电话
     */
    public static final int REQUEST_CODE_STORE_PHONE = 13;
    
    /**
     * 条目数
     */
    public static final int PAGE_SIZE = 10;
    
    /**
     * Passed to the builders of the list, refund and after-sale requests. It is not used for the
     * dialogs, which take the Context given to callStorePhone instead.
     */
    private Context context;
    /**
     * Maps an API path to the Call sent for it, or to null once cleared. A missing key and a null
     * value both read as free, so clearing writes null instead of removing the key.
     */
    private Map<String, Call> requestCache = new HashMap<>();
    /**
     * A private tag object for this manager. It is attached to each loadSingleOrder call so that
     * those uncached requests can still be cancelled as a group.
     */
    private Object lock;

    /**
     * Only the context is supplied. The cache starts empty, so the first call of every request
     * method sends immediately.
     */
    public OrderRequestManager(Context context) {
        this.context = context;
        lock = new Object();
    }

    /**
     * 加载订单列表
     *
     * @param type      订单类型，小于0时按0处理
     * @param index     请求页码
     */
    public void loadOrderList(int requestCode, int type, int index, Class clazz, ResponseCallback callback) {
        // Send-once guard: if a Call is still stored for the order-list path, this method returns
        // without sending and without invoking the callback, even when type or index differ.
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.orderList);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            // Negative types are coerced, so type -3 is sent as 0. Size is always PAGE_SIZE, so
            // page index 2 asks for items 11 to 20 if the server counts pages from 1.
            paramsMap.put("type", type < 0 ? 0 : type);
            paramsMap.put("index", index);
            paramsMap.put("size", PAGE_SIZE);
            ApiRequest.Builder requestBuilder =
                    new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderList);
            requestBuilder.setRequestCode(requestCode);
            requestBuilder.setContext(context);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            // The slot stays occupied after the response arrives. The caller must call
            // clearRequests with the orderList path before the next page can load.
            requestCache.put(AppContext.getInstance().wirelessAPI.orderList, call);
        }
    }
    //加载单独的一个order
    public void loadSingleOrder(final String orderId, Class clazz) {
        // A null or empty id returns without sending anything, and AppCache is not notified.
        if (EmptyUtils.isEmpty(orderId)) {
            return;
        }
            // Not guarded by requestCache, so several single-order refreshes can run at once. The
            // id is wrapped in a one-element "orders" list on the same order-list API, with type 0
            // and page 1.
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("type", 0);
            paramsMap.put("index", 1);
            paramsMap.put("size", PAGE_SIZE);
            List<String> orderIds = new ArrayList<>();
            orderIds.add(orderId);
            paramsMap.put("orders", orderIds);
            ApiRequest.Builder requestBuilder =
                    new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderList);
            requestBuilder.setContext(context);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(new ResponseCallback<OrderList>() {
                                @Override
                                public void onSucceed(int requestCode, OrderList orderList) {
                                    super.onSucceed(requestCode, orderList);
                                    // AppCache receives the id together with the fetched list, or
                                    // together with null on failure (see onFailed), so it hears
                                    // back in both outcomes.
                                    AppCache.getInstance().onOrderCancel(orderId, orderList);
                                }

                                @Override
                                public void onFailed(int requestCode, int errorCode, String errorMsg) {
                                    super.onFailed(requestCode, errorCode, errorMsg);
                                    AppCache.getInstance().onOrderCancel(orderId, null);
                                }
                            });

            Call call = requestBuilder.build().execute();
            if (!EmptyUtils.isEmpty(call)) {
                // Tags the call with lock. Because this Call is never stored in requestCache, this
                // tag is the only route by which cancelAllRequests (RequestExecutor.cancelByTag)
                // can stop it.
                call.setCachedValue(lock);
            }


    }

    /**
     * 加载订单详情
     */
    public void loadOrderDetail(int requestCode, String orderId, Class clazz, ResponseCallback callback) {
        // As with the list, a pending detail request blocks any detail request for a different
        // orderId until the orderDetail slot is cleared.
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.orderDetail);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("id", orderId);
            ApiRequest.Builder requestBuilder =
                    new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderDetail);
            requestBuilder.setRequestCode(requestCode);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.orderDetail, call);
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderId, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.orderCancel);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("id", orderId);
            ApiRequest.Builder requestBuilder =
                    new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderCancel);
            requestBuilder.setRequestCode(ORDER_CANCEL_CODE);
            // A raw response is requested and no response class is set, so the callback receives
            // the unparsed result. The request code is fixed to ORDER_CANCEL_CODE regardless of
            // the caller.
            requestBuilder.setRawResponse(true);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.orderCancel, call);
        }
    }


    /**
     * 加载退货单列表
     */
    public void loadRefundList(int requestCode, int index, HashMap<String, String> order, Class clazz, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.refundList);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("index", index);
            paramsMap.put("size", PAGE_SIZE);
            // The "order" parameter is sent only when the map is non-empty. A null or empty map
            // omits the key entirely rather than sending an empty value.
            if (!EmptyUtils.isEmpty(order)) {
                paramsMap.put("order", order);
            }
            ApiRequest.Builder requestBuilder =
                    new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.refundList);
            requestBuilder.setRequestCode(requestCode);
            requestBuilder.setContext(context);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.refundList, call);
        }
    }
    
    /**
     * 申请换货及退货
     */
    public void requestOrderCancellation(String orderId, String goodsId, String oId, Class clazz, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.orderCancellationRequest);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("id", orderId);
            paramsMap.put("goodId", goodsId);
            paramsMap.put("oId", oId);
            ApiRequest.Builder requestBuilder =
                new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderCancellationRequest);
            // The request code follows goodsId. A null or empty goodsId yields
            // ORDER_CANCELLATION_REQUEST_CODE (1006), and any other value yields
            // ORDER_CANCELLATION_REQUEST_NO_GOOD_CODE (1007). The callback can therefore branch on
            // the code without inspecting the parameters.
            requestBuilder.setRequestCode(EmptyUtils.isEmpty(goodsId) ? ORDER_CANCELLATION_REQUEST_CODE : ORDER_CANCELLATION_REQUEST_NO_GOOD_CODE);
            requestBuilder.setContext(context);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.orderCancellationRequest, call);
        }
    }
    
    /**
     * 申请整单退货
     * @param reason 申请原因
     */
    public void applyWholeOrderCancellation(String orderId, int reason, String desc, Class clazz, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.orderCancellationApplywhole);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("id", orderId);
            // The reason is sent as the caller's int code unchanged, and desc is sent even when
            // null.
            paramsMap.put("reason", reason);
            paramsMap.put("desc", desc);
            ApiRequest.Builder requestBuilder =
                new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderCancellationApplywhole);
            requestBuilder.setRequestCode(ORDER_CANCELLATION_APPLY_WHOLE_CODE);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.orderCancellationApplywhole, call);
        }
    }
    /**
     *申请单个商品退货
     * @param orderId 订单id
     * @param oId 退货单id
     * @param num 退货数量
     * @param reason 退货原因
     * @param desc 退货描述
     */
    public void applyOrderCancellation(String orderId, String oId, int num, int reason, String desc, Class clazz, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.orderCancellationApply);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("id", orderId);
            paramsMap.put("oId", oId);
            paramsMap.put("reason", reason);
            // Both num and reason go out as plain ints. No range check happens here, so a num of 0
            // or a negative num reaches the server as given.
            paramsMap.put("num", num);
            paramsMap.put("desc", desc);
            ApiRequest.Builder requestBuilder =
                new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.orderCancellationApply);
            requestBuilder.setRequestCode(ORDER_CANCELLATION_APPLY_CODE);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.orderCancellationApply, call);
        }
    }

    /**
     *换货请求 通过订单id，退货id查询单个商品退货信息
     * @param orderId 订单id
     * @param goodId 商品id
     * @param oId 售后id
     * @param type 退货类型
     */
    public void loadRefundGoodDetail(String orderId, String goodId, String oId, int type, Class clazz, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.refundDetailGood);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("id", orderId);
            paramsMap.put("goodId", goodId);
            paramsMap.put("oId", oId);
            // No request code is set here, so the callback sees whatever default the builder uses.
            // Callers sharing one callback across requests cannot rely on the code to identify
            // this response.
            paramsMap.put("type", type);
            ApiRequest.Builder requestBuilder =
                new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.refundDetailGood);
            requestBuilder.setContext(context);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.refundDetailGood, call);
        }
    }

    /**
     * 退货详情请求
     */
    public void loadRefundDetail(String id, Class clazz, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.refundDetail);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            // Keyed by the refundDetail path, which is separate from refundDetailGood, so a
            // whole-refund detail and a single-goods detail can be in flight together.
            paramsMap.put("id", id);
            ApiRequest.Builder requestBuilder =
                    new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.refundDetail);
            requestBuilder.setContext(context);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(clazz);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.refundDetail, call);
        }
    }

    /**
     * 一键代购
     */
    public void loadAdminShopCart(int action, String orderId, ResponseCallback callback) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.adminshopcart);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            LocationHelper helper = LocationHelper.getInstance();
            paramsMap.put("action", action);
            // The store id is read from the current shop in LocationHelper at send time rather
            // than passed by the caller. The response is always parsed as ReBuy, whatever the
            // caller expects.
            paramsMap.put("store_id", helper.getShopInfo().shopId);
            paramsMap.put("orderId", orderId);
            ApiRequest.Builder requestBuilder =
                new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.adminshopcart);
            requestBuilder.setRequestCode(ADMIN_SHOP_CART_CODE);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(ReBuy.class);
            requestBuilder.setCallback(callback);
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.adminshopcart, call);
        }
    }

    /**
     * 拨打门店客服电话
     */
    public void callStorePhone(final Context context, String storeCode) {
        // The dialogs are shown on this method's context parameter, which shadows the field. It
        // should therefore be an Activity-like context able to host a dialog.
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.storePhone);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("storeCode", storeCode);
            ApiRequest.Builder requestBuilder =
                new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.storePhone);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(ServerContact.class);
            requestBuilder.setCallback(new ResponseCallback<ServerContact>() {
                        @Override
                        public void onSucceed(int requestCode, ServerContact info) {
                            super.onSucceed(requestCode, info);
                            if (!EmptyUtils.isEmpty(info)) {
                                // Only isServiceTime == 1 offers the number. Any other value,
                                // including 0, shows serviceTip instead. A null info shows
                                // nothing.
                                if (info.isServiceTime == 1) {
                                    showCallDialog(context, info.phone);
                                } else {
                                    showServiceTipDialog(context, info.serviceTip);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, int errorCode, String errorMsg) {
                            super.onFailed(requestCode, errorCode, errorMsg);
                            ToastUtil.showShort(errorMsg);
                        }

                        @Override
                        public void onResponseFinish(int requestCode) {
                            super.onResponseFinish(requestCode);
                            // Clears its own slot once the response finishes, after success or
                            // failure, so the next tap can request the phone again without the
                            // caller's help.
                            clearRequests(AppContext.getInstance().wirelessAPI.storePhone);
                        }
                    });
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.storePhone, call);
        }
    }

    /**
     * 拼团分享
     */
    public void loadShareInfo(final Activity activity, String tradeNo) {
        Call call = requestCache.get(AppContext.getInstance().wirelessAPI.shareInfo);
        if (call == null) {
            ArrayMap<String, Object> paramsMap = new ArrayMap<>();
            paramsMap.put("id", tradeNo);
            ApiRequest.Builder requestBuilder =
                new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.shareInfo);
            requestBuilder.setParams(paramsMap);
            requestBuilder.setResponseClass(ShareInfo.class);
            requestBuilder.setCallback(new ResponseCallback<ShareInfo>() {
                        @Override
                        public void onSucceed(int requestCode, ShareInfo info) {
                            super.onSucceed(requestCode, info);
                            if (!EmptyUtils.isEmpty(info)) {
                                ShareContent content = info.info;
                                // Sharing starts only when isActive is exactly 1 and share content
                                // is present. Otherwise a successful response ends silently, with
                                // no toast.
                                if (info.isActive == 1 && !EmptyUtils.isEmpty(content)) {
                                    WXShareActivity.share(activity, content.url, content.pic, content.title, content.info);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, int errorCode, String errorMsg) {
                            super.onFailed(requestCode, errorCode, errorMsg);
                            ToastUtil.showShort(errorMsg);
                        }

                        @Override
                        public void onResponseFinish(int requestCode) {
                            super.onResponseFinish(requestCode);
                            // Self-clearing like the phone request, so repeated share taps work
                            // once each response has finished.
                            clearRequests(AppContext.getInstance().wirelessAPI.shareInfo);
                        }
                    });
            call = requestBuilder.build().execute();
            requestCache.put(AppContext.getInstance().wirelessAPI.shareInfo, call);
        }
    }

    /**
     * 置空某个请求，表示请求结束，下次可继续请求
     */
    public void clearRequests(String... requestApiList) {
        // Unknown paths are simply added with a null value, and passing no arguments does nothing.
        // A Call that is still running is not cancelled here; the slot is only freed.
        for (String s : requestApiList) {
            requestCache.put(s, null);
        }
    }

    /**
     * 取消所有未执行完成的网络请求
     */
    public void cancelAllRequests() {
        // Only entries holding a Call are cancelled and nulled. Writing null to an existing key
        // does not change the HashMap's structure, so the iteration continues without a
        // ConcurrentModificationException.
        Iterator iterator = requestCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry  entry = (Map.Entry) iterator.next();
            Call call = (Call) entry.getValue();
            if (!EmptyUtils.isEmpty(call)) {
                call.cancel();
                requestCache.put((String) entry.getKey(), null);
            }
        }

        // 按标记取消单个订单请求
        RequestExecutor.cancelByTag(lock);
    }

    /**
     * The dialog shows the raw phone string as its content. The positive button hands the number
     * to the dialer rather than placing the call.
     */
    private void showCallDialog(final Context context, final String phone) {
        new MaterialDialog.Builder(context)
            .content(phone)
            .positiveText(R.string.order_call)
            .negativeText(R.string.cancel)
            .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    // ACTION_DIAL only pre-fills the dialer, so no call permission is needed. The
                    // resolveActivity check skips startActivity on devices without a dialer, where
                    // launching would otherwise throw ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            })
            .show();
    }

    /**
     * An information-only dialog with a single confirm button. Nothing happens on dismissal.
     */
    private void showServiceTipDialog(Context context, String serviceTip) {
        new MaterialDialog.Builder(context)
            .content(serviceTip)
            .positiveText(R.string.order_dlg_confirm)
            .show();
    }
}
