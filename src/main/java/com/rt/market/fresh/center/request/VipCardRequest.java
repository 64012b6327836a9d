package com.rt.market.fresh.center.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.center.bean.BindOldCardBean;
import com.rt.market.fresh.center.bean.BindVipCardInfo;
import com.rt.market.fresh.center.bean.BindVipParam;

import lib.core.callback2.ResponseCallback;

/**
 * 会员卡绑定请求：领取新卡、绑定已有的会员卡
 */
public class VipCardRequest {

    public static VipCardRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final VipCardRequest INSTANCE = new VipCardRequest();
    }

    private VipCardRequest() {
    }

    /**
     * 免费领取（绑定）会员卡
     */
    public void bindVipCard(int requestCode, BindVipParam param, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.memCardBindVipCard);
        builder.setRequestCode(requestCode);
        builder.setParams(JSON.toJSON(param));
        builder.setResponseClass(BindVipCardInfo.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 绑定已有的会员卡
     *
     * @param bindType 0：会员卡号 1：手机号 2：身份证号
     * @param value    对应的号码
     */
    public void bindOldCard(int requestCode, int bindType, String value, ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("bindType", bindType);
        params.put("bindValue", value);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.memCardBindOldCard);
        builder.setRequestCode(requestCode);
        builder.setParams(params);
        builder.setResponseClass(BindOldCardBean.class);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
