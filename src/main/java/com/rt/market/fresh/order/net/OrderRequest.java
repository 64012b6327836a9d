/*
 * Sends the two checkout calls through one lazily created instance. submitOrder runs the
 * preparation call against the accountDetails endpoint, and createOrder runs the order creation
 * call against accountCreateOrder. Each method copies its bean's fields into an ArrayMap, sets up
 * an ApiRequest.Builder with no loading indicator, the response class and the caller's callback,
 * and then executes it right away. The methods share no state, so they can be called in any order.
 */
package com.rt.market.fresh.order.net;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.FMNetCreateOrder;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitOrderBean;

import lib.core.callback2.ResponseCallback;
import lib.core.util.DeviceInfo;

/**
 *
 * 功能/模块:下单
 */
public class OrderRequest {

    /**
     * Returns the single instance held by InstanceHolder, which is created the first time this
     * method is called.
     */
    public static OrderRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private OrderRequest() {
    }

    /**
     * 功能
     * 下单准备接口
     * @param bean 下单所需实体类
     * @param callback callback
     */
    public void submitOrder(SubmitOrderBean bean, ResponseCallback<FMNetSubmit> callback) {
        // The endpoint URL comes from the application's API table, so the path is configured there
        // and not here.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.accountDetails);
        builder.setShowLoading(false);
        builder.setParams(buildSubmitParams(bean));
        builder.setResponseClass(FMNetSubmit.class);
        builder.setCallback(callback);
        // The Call that execute returns is not kept, so unlike OrderQuery these requests are not
        // tagged for later cancellation.
        builder.build().execute();
    }

    /**
     * 功能
     * 创建订单接口
     * @param bean 创建订单所需实体类
     * @param callback callback
     */
    public void createOrder(CreateOrderBean bean, ResponseCallback<? super FMNetCreateOrder> callback) {
        // The callback is typed with "? super", so a callback written for a supertype of
        // FMNetCreateOrder is also accepted.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.accountCreateOrder);
        builder.setShowLoading(false);
        builder.setParams(buildCreateParams(bean));
        builder.setResponseClass(FMNetCreateOrder.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Fields are copied as they are, so a null field in the bean becomes a null value under its
     * key rather than a missing key.
     */
    private ArrayMap<String, Object> buildSubmitParams(SubmitOrderBean bean) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("lat", bean.lat);
        params.put("lng", bean.lng);
        params.put("store_id", bean.store_id);
        params.put("addrId", bean.addrId);//addressID
        params.put("account_balance_used", bean.account_balance_used);//账户支付
        params.put("shopping_card_used", bean.shopping_card_used);//购物卡支付
        params.put("pay_code", bean.pay_code);//pay type
        params.put("revoke_default_voucher", bean.revoke_default_voucher);//是否使用代金卷优惠
        params.put("is_remove_changed", bean.is_remove_changed);//is_remove_changed
        params.put("delivery_time", bean.delivery_time);
        params.put("vouchers", bean.vouchers);
        return params;
    }


    /**
     * 请求参数构造
     *
     * @param actionBean 本身Bean
     * @return map
     */
    private ArrayMap<String, Object> buildCreateParams(CreateOrderBean actionBean) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        params.put("store_id", actionBean.store_id);
        params.put("addrId", actionBean.addrId);//address id
        params.put("account_balance_used", actionBean.account_balance_used);//账户支付
        params.put("shopping_card_used", actionBean.shopping_card_used);//购物卡支付
        params.put("pay_code", actionBean.pay_code);//支付类型
        params.put("pay_pwd", actionBean.pay_pwd);//支付密码
        params.put("delivery_time", actionBean.delivery_time);//配送时间
        params.put("vouchers", actionBean.vouchers);//代金卷实体ID
        // The phone model is read from the device at call time rather than from the bean, so
        // callers cannot override it.
        params.put("phone_model", DeviceInfo.getInstance().getPhoneModel());//终端标示
        // The promotion flag comes from the current user session, so it reflects the session state
        // at the moment the order is created.
        params.put("isSalesPromotion", UserSession.getInstance().getSalesPromotion());
        return params;
    }

    /**
     * The JVM initializes this class only on first access, which gives lazy, thread-safe creation
     * of exactly one instance without locking.
     */
    private static class InstanceHolder {
        private static final OrderRequest INSTANCE = new OrderRequest();
    }
}
