package com.rt.market.fresh.detail.loader;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.detail.bean.Merchandise;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import lib.core.callback2.ResponseCallback;

/**
 * 商品详情加载，按页面缓存（规格页可直接取详情页已加载的商品）
 * 通知的数据：0 加载成功，1 商品不存在或加载失败
 */
public class GoodsLoader extends Observable {

    /** 页面标识 -> (商品编号 -> 商品) */
    private static final Map<String, Map<String, Merchandise>> CACHE = new HashMap<>();

    private String cacheKey;

    public GoodsLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 从服务器加载商品
     */
    public void load(final String goodsNo) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("goodsNo", goodsNo);
        params.put("store_id", LocationHelper.getInstance().getShopInfo().shopId);

        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.merchandiseDetail);
        builder.setParams(params);
        builder.setResponseClass(Merchandise.class);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object object) {
                Merchandise merchandise = (Merchandise) object;
                if (merchandise == null || merchandise.productDetail == null) {
                    notifyStatus(1);
                    return;
                }
                merchandise.init();
                getPage().put(goodsNo, merchandise);
                notifyStatus(0);
            }

            @Override
            public void onFailed(int what, int errorCode, String errorMsg) {
                notifyStatus(1);
            }
        });
        builder.build().execute();
    }

    /**
     * 优先取本页面已缓存的商品
     */
    public void loadCachedGoods(String goodsNo) {
        if (getPage().containsKey(goodsNo)) {
            notifyStatus(0);
        } else {
            load(goodsNo);
        }
    }

    public Merchandise getMerchandise(String goodsNo) {
        return getPage().get(goodsNo);
    }

    /**
     * 取消观察，key为本页面标识时清除其缓存
     */
    public void release(Observer observer, String key) {
        deleteObserver(observer);
        synchronized (CACHE) {
            CACHE.remove(key);
        }
    }

    private Map<String, Merchandise> getPage() {
        synchronized (CACHE) {
            Map<String, Merchandise> page = CACHE.get(cacheKey);
            if (page == null) {
                page = new HashMap<>();
                CACHE.put(cacheKey, page);
            }
            return page;
        }
    }

    private void notifyStatus(int status) {
        setChanged();
        notifyObservers(String.valueOf(status));
    }
}
