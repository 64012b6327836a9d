package com.rt.market.fresh.center.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.center.bean.MemberPromotionBean;
import com.rt.market.fresh.center.bean.VipCardBindBean;
import com.rt.market.fresh.center.bean.VipCardPrintedGoods;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.home.bean.HomePopupWindow;

import lib.core.callback2.ResponseCallback;
import lib.core.util.Preferences;

/**
 * 会员卡首页接口：会员卡信息、新人礼弹框、整版打印商品、门店促销
 */
public class VipCardApi {

    public static VipCardApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final VipCardApi INSTANCE = new VipCardApi();
    }

    private VipCardApi() {
    }

    /**
     * 会员卡信息
     */
    public void requestCardInfo(int requestCode, ResponseCallback callback) {
        send(AppContext.getInstance().wirelessAPI.memCardMemberCardInfo, requestCode, storeParams(), VipCardBindBean.class, callback);
    }

    /**
     * 登录后查询会员卡（绑卡状态）
     */
    public void requestVipCard(int requestCode, ResponseCallback callback) {
        requestCardInfo(requestCode, callback);
    }

    /**
     * 新人礼弹框，带上新人礼上次弹出的时间
     */
    public void requestPopup(int requestCode, ResponseCallback callback) {
        ArrayMap<String, Object> params = storeParams();
        params.put("giftBombTime", Preferences.getInstance().getStringOrDefault("app_gift_bomb_time", ""));
        send(AppContext.getInstance().wirelessAPI.homePopupWindow, requestCode, params, HomePopupWindow.class, callback);
    }

    /**
     * 记下新人礼已弹出的时间，下次请求弹框时带上
     */
    public void markGiftShown(ResponseCallback callback) {
        Preferences.getInstance().applyString("app_gift_bomb_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 门店整版打印的会员商品
     */
    public void requestPrintedGoods(int requestCode, int pageSize, int pageIndex, ResponseCallback callback) {
        ArrayMap<String, Object> params = storeParams();
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        send(AppContext.getInstance().wirelessAPI.memCardPrintedGoods, requestCode, params, VipCardPrintedGoods.class, callback);
    }

    /**
     * 门店促销与最新活动
     */
    public void requestPromotion(int requestCode, ResponseCallback callback) {
        send(AppContext.getInstance().wirelessAPI.memCardMemberPromotion, requestCode, storeParams(), MemberPromotionBean.class, callback);
    }

    private ArrayMap<String, Object> storeParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    private void send(String url, int requestCode, ArrayMap<String, Object> params, Class beanClass, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(url);
        builder.setRequestCode(requestCode);
        builder.setParams(params);
        builder.setResponseClass(beanClass);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
