/*
 * 替身：生鲜后台的地址与门店接口。收货地址按用户存在内存里；门店取自 goods.json 的 stores，
 * 每家门店的配送范围是以门店为圆心、radiusKm 为半径的圆：一个点是否可配送、由哪家门店配送，都按它到门店的地面距离算出。
 * 城市列表、区划名称与门店地址在 address.json。
 */
package com.rt.market.fresh.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AddressStub {

    /** 用户 → 收货地址（按加入顺序） */
    private static final Map<String, List<JSONObject>> ADDRESSES = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(1000);
    private static final JSONObject DATA = StubServer.data("address");
    private static final JSONArray STORES = StubServer.data("goods").getJSONArray("stores");
    private static final int STORE_PAGE_SIZE = 10;
    private static final int AREA_POINTS = 16;

    private AddressStub() {
    }

    public static void register(HttpServer server) {
        StubServer.json(server, "addressGetAddressList", AddressStub::addressList);
        StubServer.json(server, "addressAddUpdate", AddressStub::save);
        StubServer.json(server, "addressDelete", AddressStub::delete);
        StubServer.json(server, "addressDefaultAddress", AddressStub::setDefault);
        StubServer.json(server, "addressIsDistribution", AddressStub::isDistribution);
        StubServer.json(server, "addressIsDistributionList", AddressStub::isDistributionList);
        StubServer.json(server, "addressGpsHome", AddressStub::gpsHome);
        StubServer.json(server, "addressDistributionArea", AddressStub::distributionArea);
        StubServer.json(server, "addressGetCityList", p -> cityList());
        StubServer.json(server, "addressGetStoreList", AddressStub::storeList);
    }

    /** 用户的一个收货地址 {addrId, name, phone, address}；addrId 为空时取默认地址。供订单替身使用。 */
    public static JSONObject address(String user, String addrId) {
        JSONObject found = null;
        for (JSONObject a : ADDRESSES.getOrDefault(user, new ArrayList<JSONObject>())) {
            if (addrId == null || addrId.isEmpty() ? "1".equals(a.getString("isDefault")) : addrId.equals(a.getString("addrId"))) {
                found = a;
            }
        }
        return found == null ? null : new JSONObject().fluentPut("addrId", found.getString("addrId"))
                .fluentPut("name", found.getString("name")).fluentPut("phone", found.getString("cellPhone"))
                .fluentPut("address", found.getString("addrMap") + found.getString("addr"))
                .fluentPut("province", found.getString("province") == null ? "" : found.getString("province"))
                .fluentPut("city", found.getString("city") == null ? "" : found.getString("city"))
                .fluentPut("area", found.getString("area") == null ? "" : found.getString("area"));
    }

    /** 给用户加一个收货地址（无坐标的，首个即为默认），返回其 addrId。供测试准备数据。 */
    public static String add(String user, String name, String phone, String address) {
        List<JSONObject> mine = ADDRESSES.computeIfAbsent(user, u -> new ArrayList<JSONObject>());
        JSONObject saved = new JSONObject(true).fluentPut("addrId", String.valueOf(SEQ.incrementAndGet()))
                .fluentPut("name", name).fluentPut("cellPhone", phone).fluentPut("addrMap", address).fluentPut("addr", "")
                .fluentPut("isDefault", mine.isEmpty() ? "1" : "0");
        mine.add(saved);
        return saved.getString("addrId");
    }

    // ---------- 收货地址 ----------

    private static Object addressList(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        String shopId = p.getString("shopId");
        JSONArray served = new JSONArray();
        JSONArray notServed = new JSONArray();
        for (JSONObject a : sorted(user)) {
            JSONObject store = storeFor(point(a));
            boolean ok = store != null && (shopId == null || shopId.isEmpty() || covers(store(shopId), point(a)));
            (ok ? served : notServed).add(view(a));
        }
        return new JSONObject().fluentPut("success", "1").fluentPut("addrList", served).fluentPut("unAddrList", notServed);
    }

    private static Object save(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject addr = p.getJSONObject("addr");
        if (addr == null || blank(addr.getString("name")) || blank(addr.getString("addr")) || blank(addr.getString("addrMap"))) {
            throw new StubServer.Fail(3001, "请填写完整的收货信息");
        }
        if (addr.getString("cellPhone") == null || !addr.getString("cellPhone").matches("\\d{11}")) {
            throw new StubServer.Fail(3002, "请输入正确的11位手机号");
        }
        List<JSONObject> mine = ADDRESSES.computeIfAbsent(user, u -> new ArrayList<JSONObject>());
        JSONObject saved;
        String type;
        if (p.getIntValue("action") == 2) {
            saved = find(user, addr.getString("addrId"));
            type = "2";
        } else {
            if (mine.size() >= 20) {
                throw new StubServer.Fail(3003, "收货地址最多保存20个");
            }
            saved = new JSONObject(true).fluentPut("addrId", String.valueOf(SEQ.incrementAndGet()));
            mine.add(saved);
            type = "1";
        }
        for (String key : new String[]{"name", "cellPhone", "addr", "addrMap", "addrType", "latitude", "longitude", "gdDistrictCode"}) {
            saved.put(key, addr.getString(key));
        }
        JSONObject district = district(addr.getString("gdDistrictCode"));
        saved.put("province", district.getString("province"));
        saved.put("provinceCode", district.getString("provinceCode"));
        saved.put("city", district.getString("city"));
        saved.put("cityCode", district.getString("cityCode"));
        saved.put("area", district.getString("district"));
        saved.put("areaCode", addr.getString("gdDistrictCode"));
        saved.put("date", String.valueOf(System.currentTimeMillis()));
        if ("1".equals(addr.getString("isDefault")) || defaultOf(user) == null) {
            makeDefault(user, saved);
        } else if (!saved.containsKey("isDefault")) {
            saved.put("isDefault", "0");
        }
        return new JSONObject().fluentPut("success", "1").fluentPut("type", type).fluentPut("addrInfo", view(saved));
    }

    private static Object delete(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject a = find(user, p.getString("addrId"));
        List<JSONObject> mine = ADDRESSES.get(user);
        mine.remove(a);
        if ("1".equals(a.getString("isDefault")) && !mine.isEmpty()) {
            makeDefault(user, mine.get(mine.size() - 1));
        }
        return new JSONObject().fluentPut("success", "1");
    }

    /** isDefault 为该地址当前是否默认：不是默认的设为默认，已是默认的取消默认。 */
    private static Object setDefault(JSONObject p) throws StubServer.Fail {
        String user = StubServer.user(p);
        JSONObject a = find(user, p.getString("addrId"));
        if (p.getBooleanValue("isDefault")) {
            a.put("isDefault", "0");
        } else {
            makeDefault(user, a);
        }
        return new JSONObject().fluentPut("status", "1");
    }

    // ---------- 配送范围 ----------

    private static Object isDistribution(JSONObject p) throws StubServer.Fail {
        JSONObject resp = new JSONObject();
        double[] point;
        String adCode;
        String addrMap;
        if (!blank(p.getString("addrId"))) {
            JSONObject a = find(StubServer.user(p), p.getString("addrId"));
            resp.put("addr", view(a));
            point = point(a);
            adCode = a.getString("gdDistrictCode");
            addrMap = a.getString("addrMap");
        } else {
            point = point(p);
            adCode = p.getString("gdDistrictCode");
            addrMap = p.getString("addrMap");
        }
        if (point == null) {
            throw new StubServer.Fail(3004, "无法识别该地址的位置");
        }
        resp.put("location", location(point, adCode, addrMap));
        JSONObject store = storeFor(point);
        if (store != null) {
            resp.put("shopInfo", shopInfo(store));
        }
        return resp;
    }

    private static Object isDistributionList(JSONObject p) {
        JSONArray result = new JSONArray();
        JSONArray req = p.getJSONArray("gpsListReq");
        for (int i = 0; req != null && i < req.size(); i++) {
            JSONObject g = req.getJSONObject(i);
            double[] point = point(g);
            JSONObject store = point == null ? null : storeFor(point);
            result.add(new JSONObject(true).fluentPut("warehouseCode", store == null ? "" : store.getString("shopId"))
                    .fluentPut("deliveryType", store == null ? "0" : "1").fluentPut("addrMap", g.getString("addrMap"))
                    .fluentPut("title", g.getString("title")).fluentPut("gdDistrictCode", g.getString("gdDistrictCode"))
                    .fluentPut("latitude", g.getString("latitude")).fluentPut("longitude", g.getString("longitude")));
        }
        return new JSONObject().fluentPut("gpsListRes", result);
    }

    /** 首页定位：定位点在配送范围内用定位点（1），否则用可配送的默认收货地址（2），都不行时不在配送范围（3）。 */
    private static Object gpsHome(JSONObject p) {
        double[] point = p.getIntValue("action") == 1 ? point(p) : null;
        JSONObject store = point == null ? null : storeFor(point);
        if (store != null) {
            return new JSONObject().fluentPut("type", 1).fluentPut("shopInfo", shopInfo(store))
                    .fluentPut("location", location(point, p.getString("gdDistrictCode"), p.getString("addrMap")));
        }
        JSONObject address = null;
        try {
            address = defaultOf(StubServer.user(p));
        } catch (StubServer.Fail notLoggedIn) {
            address = null;
        }
        JSONObject addressStore = address == null ? null : storeFor(point(address));
        if (addressStore != null) {
            return new JSONObject().fluentPut("type", 2).fluentPut("shopInfo", shopInfo(addressStore)).fluentPut("addr", view(address));
        }
        JSONObject nearest = point == null ? null : nearest(point);
        return new JSONObject().fluentPut("type", 3).fluentPut("errorTip", "当前位置不在配送范围内")
                .fluentPut("addrWarn", "当前位置不在配送范围内，请选择收货地址")
                .fluentPut("reservedStoreCode", nearest == null ? "" : nearest.getString("shopId"));
    }

    /** 门店的配送范围：按门店编号，或按区划所在城市，都没有时为全部门店。 */
    private static Object distributionArea(JSONObject p) {
        String shopId = p.getString("shopId");
        String cityCode = blank(p.getString("gdDistrictCode")) ? null : district(p.getString("gdDistrictCode")).getString("cityCode");
        JSONArray shops = new JSONArray();
        for (Object o : STORES) {
            JSONObject store = (JSONObject) o;
            if ((!blank(shopId) && !shopId.equals(store.getString("shopId")))
                    || (cityCode != null && !cityCode.equals(store.getString("cityId")))) {
                continue;
            }
            JSONArray area = new JSONArray();
            double r = store.getDoubleValue("radiusKm");
            for (int i = 0; i < AREA_POINTS; i++) {
                double angle = 2 * Math.PI * i / AREA_POINTS;
                double lat = store.getDoubleValue("lat") + r / 111.32 * Math.sin(angle);
                double lng = store.getDoubleValue("lng") + r / (111.32 * Math.cos(Math.toRadians(store.getDoubleValue("lat")))) * Math.cos(angle);
                area.add(new JSONObject(true).fluentPut("latitude", String.format("%.6f", lat)).fluentPut("longitude", String.format("%.6f", lng)));
            }
            shops.add(new JSONObject().fluentPut("shopInfo", shopInfo(store)).fluentPut("shopArea", area));
        }
        return new JSONObject().fluentPut("shopList", shops);
    }

    // ---------- 城市与门店 ----------

    private static Object cityList() {
        JSONArray groups = new JSONArray();
        for (Object o : DATA.getJSONArray("cities")) {
            JSONObject group = (JSONObject) o;
            JSONArray citys = new JSONArray();
            for (Object c : group.getJSONArray("citys")) {
                JSONObject city = (JSONObject) c;
                boolean hasShop = false;
                for (Object s : STORES) {
                    hasShop |= city.getString("code").equals(((JSONObject) s).getString("cityId"));
                }
                citys.add(new JSONObject(true).fluentPut("name", city.getString("name")).fluentPut("code", city.getString("code")).fluentPut("hasShop", hasShop));
            }
            groups.add(new JSONObject(true).fluentPut("key", group.getString("key")).fluentPut("citys", citys));
        }
        return new JSONObject().fluentPut("citylist", groups);
    }

    private static Object storeList(JSONObject p) {
        double[] point = point(p);
        List<JSONObject> stores = new ArrayList<>();
        for (Object o : STORES) {
            if (blank(p.getString("cityCode")) || p.getString("cityCode").equals(((JSONObject) o).getString("cityId"))) {
                stores.add((JSONObject) o);
            }
        }
        if (point != null) {
            stores.sort((a, b) -> Double.compare(distance(point, storePoint(a)), distance(point, storePoint(b))));
        }
        int page = Math.max(1, p.getIntValue("pageIndex"));
        int from = Math.min(stores.size(), (page - 1) * STORE_PAGE_SIZE);
        int to = Math.min(stores.size(), from + STORE_PAGE_SIZE);
        JSONArray list = new JSONArray();
        for (JSONObject store : stores.subList(from, to)) {
            list.add(new JSONObject(true).fluentPut("storeCode", store.getString("shopId")).fluentPut("storePhone", store.getString("phone"))
                    .fluentPut("storeAddr", storeAddr(store)).fluentPut("storeTypeName", store.getString("shopName"))
                    .fluentPut("distance", point == null ? "" : String.format("%.1fkm", distance(point, storePoint(store)) / 1000)));
        }
        return new JSONObject().fluentPut("page", page).fluentPut("end", to >= stores.size()).fluentPut("storelist", list);
    }

    // ---------- 计算 ----------

    /** 配送范围覆盖该点的门店中最近的一家；没有时为 null。 */
    private static JSONObject storeFor(double[] point) {
        JSONObject best = null;
        for (Object o : STORES) {
            JSONObject store = (JSONObject) o;
            if (covers(store, point) && (best == null || distance(point, storePoint(store)) < distance(point, storePoint(best)))) {
                best = store;
            }
        }
        return best;
    }

    private static JSONObject nearest(double[] point) {
        JSONObject best = null;
        for (Object o : STORES) {
            JSONObject store = (JSONObject) o;
            if (best == null || distance(point, storePoint(store)) < distance(point, storePoint(best))) {
                best = store;
            }
        }
        return best;
    }

    private static boolean covers(JSONObject store, double[] point) {
        return store != null && point != null && distance(point, storePoint(store)) <= store.getDoubleValue("radiusKm") * 1000;
    }

    /** 两点间的地面距离（米，球面近似）。 */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] storePoint(JSONObject store) {
        return new double[]{store.getDoubleValue("lat"), store.getDoubleValue("lng")};
    }

    /** 对象里 latitude/longitude 给出的点；缺少或无法解析时为 null。 */
    private static double[] point(JSONObject o) {
        try {
            return new double[]{Double.parseDouble(o.getString("latitude")), Double.parseDouble(o.getString("longitude"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject store(String shopId) {
        for (Object o : STORES) {
            if (((JSONObject) o).getString("shopId").equals(shopId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject shopInfo(JSONObject store) {
        return new JSONObject(true).fluentPut("shopId", store.getString("shopId")).fluentPut("shopName", store.getString("shopName"))
                .fluentPut("shopLatitude", store.getString("lat")).fluentPut("shopLongitude", store.getString("lng"))
                .fluentPut("shopAddr", storeAddr(store));
    }

    private static String storeAddr(JSONObject store) {
        return DATA.getJSONObject("storeAddresses").getString(store.getString("shopId"));
    }

    private static JSONObject location(double[] point, String adCode, String addrMap) {
        JSONObject district = district(adCode);
        return new JSONObject(true).fluentPut("latitude", String.valueOf(point[0])).fluentPut("longitude", String.valueOf(point[1]))
                .fluentPut("provinceCode", district.getString("provinceCode")).fluentPut("provinceName", district.getString("province"))
                .fluentPut("cityCode", district.getString("cityCode")).fluentPut("cityName", district.getString("city"))
                .fluentPut("districtCode", adCode).fluentPut("districtName", district.getString("district"))
                .fluentPut("gdDistrictCode", adCode).fluentPut("addrMap", addrMap);
    }

    private static JSONObject district(String adCode) {
        JSONObject d = adCode == null ? null : DATA.getJSONObject("districts").getJSONObject(adCode);
        return d == null ? new JSONObject() : d;
    }

    private static List<JSONObject> sorted(String user) {
        List<JSONObject> list = new ArrayList<>(ADDRESSES.getOrDefault(user, new ArrayList<JSONObject>()));
        java.util.Collections.reverse(list);
        list.sort((a, b) -> Boolean.compare("1".equals(b.getString("isDefault")), "1".equals(a.getString("isDefault"))));
        return list;
    }

    private static JSONObject find(String user, String addrId) throws StubServer.Fail {
        for (JSONObject a : ADDRESSES.getOrDefault(user, new ArrayList<JSONObject>())) {
            if (a.getString("addrId").equals(addrId)) {
                return a;
            }
        }
        throw new StubServer.Fail(3005, "收货地址不存在");
    }

    private static JSONObject defaultOf(String user) {
        for (JSONObject a : ADDRESSES.getOrDefault(user, new ArrayList<JSONObject>())) {
            if ("1".equals(a.getString("isDefault"))) {
                return a;
            }
        }
        return null;
    }

    private static void makeDefault(String user, JSONObject address) {
        for (JSONObject a : ADDRESSES.getOrDefault(user, new ArrayList<JSONObject>())) {
            a.put("isDefault", a == address ? "1" : "0");
        }
    }

    /** 回给 App 的地址：手机号另给掩码。 */
    private static JSONObject view(JSONObject a) {
        JSONObject v = (JSONObject) a.clone();
        String phone = a.getString("cellPhone");
        v.put("maskCellPhone", phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        return v;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }
}
