package com.rt.market.fresh.home.manager;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomePopupWindow;
import com.rt.market.fresh.home.bean.SendGift;

import lib.core.callback2.ResponseCallback;
import lib.core.util.CacheUtil;
import lib.core.util.Preferences;

/**
 * 首页数据管理：首页楼层、弹框、登录送礼及本地缓存
 */
public class HomePageManager {
    /** 本地缓存首页数据的键 */
    private static final String CACHE_KEY = "homepage";

    private HomePage homePage;
    private ResponseCallback popupListener;

    private static class HomePageManagerHolder {
        private static final HomePageManager instance = new HomePageManager();
    }

    public static HomePageManager getInstance() {
        return HomePageManagerHolder.instance;
    }

    public HomePage getHomePage() {
        return homePage;
    }

    public void setHomePage(HomePage homePage) {
        this.homePage = homePage;
    }

    public void setPopupListener(ResponseCallback listener) {
        this.popupListener = listener;
    }

    /**
     * 请求首页数据，成功后写入本地缓存
     */
    public void requestHomePage(final ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        sendRequest(AppContext.getInstance().wirelessAPI.homePage, params, HomePage.class, new ResponseCallback() {
            @Override
            public void onRequestStart(int taskId) {
                super.onRequestStart(taskId);
                callback.onRequestStart(taskId);
            }

            @Override
            public void onSucceed(int taskId, Object result) {
                super.onSucceed(taskId, result);
                if (result != null) {
                    HomePage cache = new HomePage();
                    cache.body = (HomePage) result;
                    CacheUtil.getInstance().putString(CACHE_KEY, JSON.toJSONString(cache));
                }
                callback.onSucceed(taskId, result);
            }

            @Override
            public void onFailed(int taskId, int errorCode, String errorDesc) {
                super.onFailed(taskId, errorCode, errorDesc);
                callback.onFailed(taskId, errorCode, errorDesc);
            }

            @Override
            public void onResponseFinish(int taskId) {
                super.onResponseFinish(taskId);
                callback.onResponseFinish(taskId);
            }
        });
    }

    /**
     * 请求首页弹框（浮层广告、新人礼包、红包），带上各弹框上次弹出的时间
     */
    public void loadPopup(ResponseCallback callback) {
        popupListener = callback;
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        params.put("advertBombTime", Preferences.getInstance().getStringOrDefault("app_advert_bomb_time", ""));
        params.put("advertBombPeriod", Preferences.getInstance().getStringOrDefault("app_advert_bomb_period", ""));
        params.put("giftBombTime", Preferences.getInstance().getStringOrDefault("app_gift_bomb_time", ""));
        params.put("couponBombTime", Preferences.getInstance().getStringOrDefault("app_coupon_bomb_time", ""));
        params.put("couponBombPeriod", Preferences.getInstance().getStringOrDefault("app_coupon_bomb_period", ""));
        sendRequest(AppContext.getInstance().wirelessAPI.homePopupWindow, params, HomePopupWindow.class, new ResponseCallback() {
            @Override
            public void onSucceed(int taskId, Object result) {
                super.onSucceed(taskId, result);
                if (popupListener != null) {
                    popupListener.onSucceed(taskId, result);
                }
            }

            @Override
            public void onFailed(int taskId, int errorCode, String errorDesc) {
                super.onFailed(taskId, errorCode, errorDesc);
                if (popupListener != null) {
                    popupListener.onFailed(taskId, errorCode, errorDesc);
                }
            }
        });
    }

    /**
     * 未登录时弹出过弹框，回到首页时再检查一次（登录后由调用方清除监听）
     */
    public void checkPopup(ResponseCallback callback) {
        if (popupListener != null) {
            loadPopup(callback);
        }
    }

    /**
     * 登录成功后查询送礼信息
     */
    public void fetchSendGift(ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        params.put("is_login", UserSession.getInstance().isLoggedIn());
        sendRequest(AppContext.getInstance().wirelessAPI.homeSendGift, params, SendGift.class, callback);
    }

    /**
     * 切换门店时清除首页缓存
     */
    public void clearCache() {
        homePage = null;
        CacheUtil.getInstance().putString(CACHE_KEY, "");
    }

    public void release() {
        popupListener = null;
    }

    private void sendRequest(String url, ArrayMap<String, Object> params, Class clazz, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(url);
        builder.setParams(params);
        builder.setResponseClass(clazz);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
