/*
 * Sends the app's payment-related API calls: listing the available payment methods, submitting a
 * payment, and fetching payment-success and share details for an order. Each public method builds
 * an ApiRequest for an endpoint taken from AppContext's wirelessAPI, with a parameter map, the
 * class the reply is parsed into, and the caller's callback, then executes it. Results reach
 * callers only through those callbacks, and every request turns the loading indicator off. One
 * shared instance is created lazily through a holder class.
 */
package com.rt.market.fresh.order.net;

import android.support.v4.util.ArrayMap;

import com.rt.fresh.payment.bean.PaymentDataInfo;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.order.bean.FMNetPaySuccess;
import com.rt.market.fresh.order.bean.FMNetPaySuccessShare;
import com.rt.market.fresh.order.bean.FMNetPayment;

import lib.core.callback2.ResponseCallback;

/**
 * 功能/模块:支付
 */
public class PaymentRequest {

    /**
     * The holder class is loaded only on the first call here, and the JVM runs class
     * initialization once, so concurrent first callers all get the same instance.
     */
    public static PaymentRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so callers go through getInstance rather than making their own instances.
     */
    private PaymentRequest() {
    }

    /**
     * get list of payment
     *
     * @param storeId     店铺标示
     * @param action      订单提交action
     * @param addrId      地址标示
     * @param totalAmount 实付金额
     * @param orderId     订单ID
     * @param callback    callback
     */
    public void getPaymentList(String storeId, String action, String addrId,
                               String totalAmount, String orderId, ResponseCallback<? super FMNetPayment> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.accountPaymentList);
        // With loading display off, any progress UI is left to the caller or its callback.
        builder.setShowLoading(false);
        builder.setParams(buildPaymentListParams(storeId, action, addrId, totalAmount, orderId));
        // This must match the callback's type bound, because the reply is parsed into this class
        // before it is handed to the callback.
        builder.setResponseClass(FMNetPayment.class);
        builder.setCallback(callback);
        builder.build().execute();
    }


    /**
     * payment
     *
     * @param payCode  支付类型
     * @param tradeNum 交易凭证ID
     * @param callback callback
     */
    public void pay(int payCode, String tradeNum, ResponseCallback<? super PaymentDataInfo> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.accountPay);
        builder.setShowLoading(false);
        // The map holds tradeNum under "id" and payCode boxed as an Integer under "payType".
        builder.setParams(buildPayParams(payCode, tradeNum));
        builder.setResponseClass(PaymentDataInfo.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 支付成功信息
     *
     * @param orderId  orderid
     * @param callback callback
     */
    public void getPaySuccess(String orderId, ResponseCallback<FMNetPaySuccess> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.accountPaySuc);
        builder.setShowLoading(false);
        builder.setParams(buildIdParams(orderId));
        builder.setResponseClass(FMNetPaySuccess.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 分享信息
     *
     * @param orderId  orderid
     * @param callback callback
     */
    public void getShareInfo(String orderId, ResponseCallback<FMNetPaySuccessShare>
            callback) {
        // This builds the same single-key "id" map that buildIdParams returns.
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("id", orderId);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.
                shareInfo);
        builder.setShowLoading(false);
        builder.setParams(params);
        builder.setResponseClass(FMNetPaySuccessShare.class);
        builder.setCallback(callback);
        builder.build().execute();
    }


    /**
     * 我的订单支付列表  for 我的订单调用
     *
     * @param storeId 店铺标示
     * @param action  订单提交action
     * @param addrId  地址标示
     * @param payment 实付金额
     * @param orderId 订单ID
     * @return ArrayMap<String, Object>
     */
    private ArrayMap<String, Object> buildPaymentListParams(String storeId, String action, String addrId,
                                                            String payment, String orderId) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("store_id", storeId);
        params.put("action", action);
        params.put("addrId", addrId);
        // The totalAmount argument is sent under "real_pay_amount". All five strings go out as
        // given, nulls included.
        params.put("real_pay_amount", payment);
        params.put("orderId", orderId);
        return params;
    }

    /**
     * pay
     *
     * @param payCode  支付类型
     * @param tradeNum 支付唯一标示
     * @return 返回
     */
    private ArrayMap<String, Object> buildPayParams(int payCode, String tradeNum) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The trade number uses the same "id" key that the order id uses in the success and share
        // requests.
        params.put("id", tradeNum);
        params.put("payType", payCode);
        return params;
    }

    /**
     * build params
     *
     * @param id id
     * @return 返回
     */
    private ArrayMap<String, Object> buildIdParams(String id) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("id", id);
        return params;
    }

    /**
     * Not loaded until getInstance first reads INSTANCE, which delays construction until then.
     */
    private static class InstanceHolder {
        private static final PaymentRequest INSTANCE = new PaymentRequest();
    }


}
