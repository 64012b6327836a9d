/*
 * 替身：高德搜索 SDK 的地理/逆地理编码（SDK 与地图服务都无从获得）。在替身地点表（Places）上计算：
 * 逆地理编码取离点最近的地点的行政区，地理编码按名称与城市找地点；主线程异步回调，成功码 1000，找不到时 1800。
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final PoiItem nearest = Places.nearest(query.getPoint());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (nearest == null) {
                    listener.onRegeocodeSearched(null, 1800);
                } else {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(nearest)), 1000);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        for (PoiItem item : Places.all()) {
            if (Places.inCity(item, query.getCity()) && (item.getTitle().contains(query.getLocationName())
                    || query.getLocationName().contains(item.getTitle()))) {
                found.add(new GeocodeAddress(item));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, found), found.isEmpty() ? 1800 : 1000);
                }
            }
        });
    }
}
