/*
 * Lazily created singleton that sends the cart's network requests. Each public method builds an
 * ApiRequest for one endpoint taken from AppContext's wirelessAPI. It fills in parameters from a
 * matching private builder, sets the class the response is parsed into, and executes the request
 * with the caller's callback. Every builder starts from buildBaseParams, so each request carries
 * the current latitude, longitude and store id. Results arrive only through the callback, since
 * every method returns void. Three methods share the cartupdate endpoint and differ only in their
 * parameters.
 */
package com.rt.market.fresh.shopcart.repository;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.shopcart.bean.AllSelectResponse;
import com.rt.market.fresh.shopcart.bean.CartResponse;
import com.rt.market.fresh.shopcart.bean.GetCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartRequestBean;

import java.util.ArrayList;

import lib.core.callback2.ResponseCallback;

public class CartApi {

    private CartApi() {

    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that single creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final CartApi INSTANCE = new CartApi();
    }

    public static final CartApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loads the cart, with action 4 and the given ticket id, and parses the reply as CartResponse.
     */
    public void requestCart(String ticketId, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cartget);
        builder.setParams(buildCartParams(ticketId));
        builder.setResponseClass(CartResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Sends only is_selected on top of the base params, and the reply is parsed as
     * AllSelectResponse rather than CartResponse.
     */
    public void requestAllSelect(int status, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.allselect);
        builder.setParams(buildSelectParams(status));
        builder.setResponseClass(AllSelectResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Unlike updateCart, this also sends the package id, the shop id and an all_selected_status,
     * alongside the item list.
     */
    public void updateCartItems(int selectStatus, String packageId, String shopId, ArrayList<ShopCartRequestBean> requestBeanList, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cartupdate);
        builder.setParams(buildUpdateParams(selectStatus, packageId, shopId, requestBeanList));
        builder.setResponseClass(CartResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Sends the item list with action 2 and no package, shop or selection fields.
     */
    public void updateCart(ArrayList<ShopCartRequestBean> requestBeanList, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cartupdate);
        builder.setParams(buildUpdateAllParams(requestBeanList));
        builder.setResponseClass(CartResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Uses the same endpoint as the two update calls but with action 3 and a select status.
     */
    public void updateCartSelection(ArrayList<ShopCartRequestBean> requestBeanList, int status, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.cartupdate);
        builder.setParams(buildSelectionParams(requestBeanList, status));
        builder.setResponseClass(CartResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Deletion goes to the adminshopcart endpoint with action 6. deleteSelected is sent as
     * delete_selected next to the explicit item list.
     */
    public void requestDelete(ArrayList<ShopCartRequestBean> requestBeanList, int deleteSelected, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.adminshopcart);
        builder.setParams(buildDeleteParams(requestBeanList, deleteSelected));
        builder.setResponseClass(CartResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * Fetches the coupon list for one package, parsed as ShopCartCouponResponse.
     */
    public void requestCoupons(String packageId, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.getCouponList);
        builder.setParams(buildCouponParams(packageId));
        builder.setResponseClass(ShopCartCouponResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * status and vaSeq are passed through as strings, and the reply is parsed as
     * GetCouponResponse.
     */
    public void requestVoucherGoods(String status, String vaSeq, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.voucherGoodsGet);
        builder.setParams(buildVoucherParams(status, vaSeq));
        builder.setResponseClass(GetCouponResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    private ArrayMap<String, Object> buildCartParams(String ticketId) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("action", 4);
        params.put("ticket_id", ticketId);
        return params;
    }

    private ArrayMap<String, Object> buildSelectParams(int status) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("is_selected", status);
        return params;
    }

    private ArrayMap<String, Object> buildUpdateParams(int status, String packageId, String shopId, ArrayList<ShopCartRequestBean> requestBeanList) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("action", 2);
        // Every builder that sends an item list also sets is_get to 1; the cart, select, coupon
        // and voucher builders do not.
        params.put("is_get", 1);
        params.put("package_id", packageId);
        params.put("all_selected_status", status);
        params.put("shop_id", shopId);
        params.put("item_detail_list", requestBeanList);
        return params;
    }

    private ArrayMap<String, Object> buildUpdateAllParams(ArrayList<ShopCartRequestBean> requestBeanList) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("action", 2);
        params.put("is_get", 1);
        params.put("item_detail_list", requestBeanList);
        return params;
    }

    private ArrayMap<String, Object> buildSelectionParams(ArrayList<ShopCartRequestBean> requestBeanList, int status) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("action", 3);
        params.put("is_get", 1);
        params.put("select", status);
        params.put("item_detail_list", requestBeanList);
        return params;
    }

    private ArrayMap<String, Object> buildDeleteParams(ArrayList<ShopCartRequestBean> requestBeanList, int deleteSelected) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("action", 6);
        params.put("is_get", 1);
        params.put("delete_selected", deleteSelected);
        params.put("item_detail_list", requestBeanList);
        return params;
    }

    private ArrayMap<String, Object> buildCouponParams(String packageId) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("package_id", packageId);
        return params;
    }

    private ArrayMap<String, Object> buildVoucherParams(String status, String vaSeq) {
        ArrayMap<String, Object> params = buildBaseParams();
        params.put("status", status);
        params.put("va_seq", vaSeq);
        return params;
    }

    /**
     * Creates a new map on each call, so each builder can add keys without touching other
     * requests. Location and store are read from LocationHelper at call time, so a changed address
     * shows up in the very next request.
     */
    private ArrayMap<String, Object> buildBaseParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("lat", LocationHelper.getInstance().getAddressInfo().addrLatitude);
        params.put("lng", LocationHelper.getInstance().getAddressInfo().addrLongitude);
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }
}
