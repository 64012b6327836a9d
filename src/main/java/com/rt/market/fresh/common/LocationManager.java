package com.rt.market.fresh.common;

import android.util.SparseArray;

import com.amap.api.location.AMapLocation;
import com.rt.market.fresh.common.bean.GlobalShopInfo;

import java.util.Observable;
import java.util.Observer;

import lib.core.util.AppContext;

/**
 * 定位管理：按请求码登记定位回调，定位结果交给登记的回调；
 * 当前门店、定位状态取自 LocationHelper
 */
public class LocationManager implements Observer {

    /** 不在配送范围时服务端给的预约门店 */
    public String errorPageStoreCode;

    private final SparseArray<LocationCallback<AMapLocation>> callbacks = new SparseArray<>();

    private LocationManager() {
        LocationHelper.getInstance().addObserver(this);
    }

    public static LocationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 定位一次，结果交给 requestCode 登记的回调
     */
    public void requestLocation(final int requestCode, LocationCallback<AMapLocation> callback) {
        callbacks.put(requestCode, callback);
        LocationHelper.getInstance().startLocationWithCallback(LocationHelper.MODE_GD, AppContext.getContext(), new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation info) {
                LocationCallback<AMapLocation> registered = callbacks.get(requestCode);
                if (registered != null) {
                    callbacks.remove(requestCode);
                    registered.onLocation(info);
                }
            }
        });
    }

    public void removeCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    public GlobalShopInfo getShopInfo() {
        return LocationHelper.getInstance().getShopInfo();
    }

    public GlobalShopInfo getCurrentStore() {
        return getShopInfo();
    }

    /** 已有位置：定位到的或选定的收货地址 */
    public boolean isLocated() {
        int status = LocationHelper.getInstance().status;
        return status == LocationHelper.STATUS_GD || status == LocationHelper.STATUS_ADDRESS;
    }

    public boolean hasLocation() {
        return isLocated();
    }

    @Override
    public void update(Observable observable, Object data) {
        errorPageStoreCode = LocationHelper.getInstance().reservedStoreCode;
    }

    public interface LocationCallback<T> {
        void onLocation(T location);
    }

    private static class SingletonHolder {
        private static final LocationManager INSTANCE = new LocationManager();
    }
}
