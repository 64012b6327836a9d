/*
 * 替身的数据：高德地图服务无从重建，搜索、逆地理编码的替身都在这份小地点表（places.json）上计算：
 * 按城市与关键字筛选、按到中心点的地面距离限定与排序。这不是高德 SDK 的类。
 */
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    private Places() {
    }

    public static List<PoiItem> all() {
        List<PoiItem> items = new ArrayList<>();
        try (InputStream in = Places.class.getResourceAsStream("places.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONArray array = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.size(); i++) {
                JSONObject p = array.getJSONObject(i);
                items.add(new PoiItem(p.getString("title"), p.getString("snippet"),
                        new LatLonPoint(p.getDoubleValue("lat"), p.getDoubleValue("lng")),
                        p.getString("province"), p.getString("provinceCode"), p.getString("city"),
                        p.getString("cityCode"), p.getString("adName"), p.getString("adCode")));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return items;
    }

    /** city 为空，或与地点的城市名、城市编码、区划编码之一相同。 */
    public static boolean inCity(PoiItem item, String city) {
        return city == null || city.isEmpty() || city.equals(item.getCityName())
                || city.equals(item.getCityCode()) || city.equals(item.getAdCode());
    }

    /** 两点间的地面距离（米）。 */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        float[] result = new float[1];
        android.location.Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return result[0];
    }

    /** 离 point 最近的地点；没有地点时为 null。 */
    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        for (PoiItem item : all()) {
            if (best == null || distance(point, item.getLatLonPoint()) < distance(point, best.getLatLonPoint())) {
                best = item;
            }
        }
        return best;
    }
}
