/*
 * Keeps the app's single current location context, which is a saved delivery address, an AMap GPS
 * (GD) fix, or neither, together with the serving shop. Each part is mirrored into Preferences,
 * and java.util.Observable observers are told when it changes. A fix starts in startLocation and
 * arrives once in LocationReceiver. There it is either handed to a caller's callback or, in
 * MODE_ADDRESS, posted to the server, whose answer in gpsHomeCallback picks the GD, address or
 * out-of-range branch. searchNearbyPoi is a separate path: an AMap POI search followed by a server
 * delivery check.
 */
package com.rt.market.fresh.common;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.GpsListRespInfo;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.LocationInfo;
import com.rt.market.fresh.address.bean.ReqGPSAddressInfo;
import com.rt.market.fresh.address.bean.RespGPSHomeInfo;
import com.rt.market.fresh.address.bean.RespIsDistributionList;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.bean.GlobalAddressInfo;
import com.rt.market.fresh.common.bean.GlobalGDInfo;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.home.manager.HomePageManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;

/**
 * 位置单例
 */
public class LocationHelper extends Observable {

    /**
     * Initial value of addressText, replaced when applyAddress or setGpsAddress runs.
     */
    public static final String locatingText = "正在定位中...";

    /**
     * Mode read by LocationReceiver: MODE_ADDRESS sends the fix to locateCallback and then to the
     * server. MODE_SHOP, MODE_GD and MODE_FAILED are handled identically, only forwarding the fix
     * to locationCallback; any other value drops it.
     */
    public static final int MODE_ADDRESS = 1;
    public static final int MODE_SHOP = 2;
    public static final int MODE_GD = 3;
    public static final int MODE_FAILED = 4;

    /*
     * 本地缓存的键
     */
    public static final String KEY_ADDR_ID = "global_addrID";
    public static final String KEY_ADDRESS = "global_address";
    public static final String KEY_ADDR_LONGITUDE = "global_addr_longitude";
    public static final String KEY_ADDR_LATITUDE = "global_addr_latitude";
    public static final String KEY_ADDR_ADCODE = "global_addr_adcode";

    /**
     * clearGdInfo writes "-1.0" coordinates and empty strings under these keys, and getGdInfo
     * parses them back to -1.
     */
    public static final String KEY_GD_LONGITUDE = "global_gd_longitude";
    public static final String KEY_GD_LATITUDE = "global_gd_latitude";
    public static final String KEY_GD_MAP = "global_gd_map";
    public static final String KEY_GD_ADCODE = "global_gd_adcode";

    /**
     * Shop keys hold the shop bean's strings unchanged; clearShop writes empty strings under all
     * five.
     */
    public static final String KEY_SHOP_LONGITUDE = "global_shop_longitude";
    public static final String KEY_SHOP_LATITUDE = "global_shop_latitude";
    public static final String KEY_SHOP_NAME = " global_shop_name";
    public static final String KEY_SHOP_ADDR = "global_shop_addr";
    public static final String KEY_SHOP_ID = "global_shop_ID";

    /**
     * status becomes STATUS_GD in setGpsAddress and STATUS_ADDRESS in applyAddress. The two reset
     * methods set STATUS_UNAVAILABLE or STATUS_FAILED; STATUS_NONE holds only until one of these
     * runs.
     */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_GD = 1;
    public static final int STATUS_ADDRESS = 2;
    public static final int STATUS_UNAVAILABLE = 3;
    public static final int STATUS_FAILED = 4;

    /**
     * Both callbacks are replaced on every startLocation call, so a newer request takes over the
     * result of one still pending. startLocationWithCallback nulls locateCallback, and locateOnce
     * nulls locationCallback.
     */
    private LocationCallback locationCallback;
    private LocateCallback locateCallback;

    private LocationHelper() {
        // Field initializers have already run at this point, so initCache fills the existing beans
        // from Preferences rather than starting from null.
        initCache();
    }

    private void initCache() {
        addressInfo = getAddressInfo();
        gdInfo = getGdInfo();
        shopInfo = getShopInfo();
        addressId = getAddressId();
    }

    public static LocationHelper getInstance() {
        // Holder idiom: the instance is built on the first call, and class initialization ensures
        // it is built once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * [定位] [参数]LocationCallback 定位成功后的回调 [返回]void
     */
    private void startLocation(int mode, Context context, LocationCallback callback, LocateCallback locateCallback) {
        locationCallback = callback;
        this.locateCallback = locateCallback;
        // The client is built once and reused. Its options ask for high accuracy and a
        // reverse-geocoded address, which supplies getCity, getPoiName and getAdCode later. They
        // also set a 600000 ms interval, no active Wi-Fi scan, and refusal of mock positions.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setInterval(1000 * 60 * 10);
            mLocationOption.setWifiActiveScan(false);
            // 是否允许模拟位置
            mLocationOption.setMockEnable(false);
            locationClient.setLocationOption(mLocationOption);
        } else {
            // A running client is stopped first so the new mode and listener apply to a fresh
            // request.
            if (locationClient.isStarted())
                locationClient.stopLocation();
        }
        try {
            // Mode must be set before starting, because onLocationChanged reads it when the fix
            // arrives.
            locationReceiver.mode = mode;
            locationClient.setLocationListener(locationReceiver);
            locationClient.startLocation();
        } catch (Exception e) {
            // A failure to start is only printed, and no callback fires for that request.
            e.printStackTrace();
        }
    }

    /**
     * 只定位一次，不初始化界面
     *
     * @param context
     */
    public void locateOnce(Context context) {
        // Because this uses MODE_ADDRESS, the fix is still reported to the server after this
        // callback, so the call can end in gpsHomeCallback changing shop and address state.
        startLocation(MODE_ADDRESS, context, null, new LocateCallback() {
            @Override
            public void onLocated(AMapLocation info) {
                if (info != null) {
                    poiName = info.getPoiName();
                    // Longitude is stored first: longitude 121.47 and latitude 31.23 give
                    // "121.47,31.23".
                    String gps = String.format("%s,%s", info.getLongitude(), info.getLatitude());
                    Preferences.getInstance().applyString("GPS", gps);
                } else {
                    // A null fix clears poiName but leaves the stored "GPS" string as it was.
                    poiName = null;
                }
            }
        });
    }

    /**
     * [定位] [参数]Context 如果定位后需要把定位到的位置显示到界面上则需要调用这个方法 [返回]void
     */
    public void startLocationWithCallback(int mode, Context context, LocationCallback callback) {
        // The callback gets the raw fix only for MODE_SHOP, MODE_GD or MODE_FAILED; with
        // MODE_ADDRESS the fix goes to the server and the callback is never called.
        startLocation(mode, context, callback, null);
    }

    /**
     * 进行POI搜索
     */
    public void searchNearbyPoi(String keyWord, String adCode, LatLonPoint point, int distance,
                                Context context, PoiItem item, PoiCallback poiCallback) {
        // The type string is empty and adCode is used as the city. The distance argument becomes
        // the page size, so only one page holding that many items is requested.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", adCode);
        query.setPageSize(distance);
        query.setPageNum(1);
        query.setCityLimit(true);
        // Distance sorting, together with the bound set below, returns the nearest POIs within a
        // 5000 m circle around point first.
        query.setDistanceSort(true);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                // 1000 is the success code accepted here. Comparing the result's query with this
                // query discards answers that belong to a different search.
                if (resultCode == 1000 && poiResult != null && poiResult.getQuery() != null
                        && poiResult.getQuery().equals(query)) {
                    final List<PoiItem> resultItems = poiResult.getPois();
                    if (null != resultItems && resultItems.size() > 0) {
                        // All returned POIs go to the server in one request that marks which are
                        // deliverable. The caller then gets both the server's list and the
                        // original POIs.
                        distributionService.queryDistributionByPois(resultItems, new ResponseCallback() {
                            @Override
                            public void onSucceed(int taskId, Object result) {
                                super.onSucceed(taskId, result);
                                RespIsDistributionList resp = (RespIsDistributionList) result;
                                List<HomeAddressNearLocItem> homeAddress = new ArrayList<>();
                                // A null or empty server list still reaches onResult, with an
                                // empty homeAddress, rather than onEmpty.
                                if (resp.gpsListRes != null && resp.gpsListRes.size() > 0) {
                                    for (GpsListRespInfo info : resp.gpsListRes) {
                                        HomeAddressNearLocItem item = new HomeAddressNearLocItem();
                                        item.addrMap = info.addrMap;
                                        item.adCode = info.gdDistrictCode;
                                        item.latitude = parseCoordinate(info.latitude);
                                        item.longitude = parseCoordinate(info.longitude);
                                        item.title = info.title;
                                        item.shopId = info.warehouseCode;
                                        item.deliveryType = info.deliveryType;
                                        // An item is enabled only when deliveryType is "1" and a
                                        // warehouse code exists. For example, deliveryType "1"
                                        // with an empty warehouseCode gives enable false.
                                        item.enable = "1".equals(info.deliveryType) && !EmptyUtils.isEmpty(info.warehouseCode);
                                        homeAddress.add(item);
                                    }
                                }
                                if (poiCallback != null) {
                                    poiCallback.onResult(homeAddress, resultItems);
                                }
                            }

                            @Override
                            public void onFailed(int taskId, int errorCode, String message) {
                                super.onFailed(taskId, errorCode, message);
                                if (poiCallback != null) {
                                    // Server failure, an empty POI list and a rejected search
                                    // result all end in onEmpty, so callers handle one path for
                                    // all three.
                                    poiCallback.onEmpty();
                                }
                            }
                        });
                    } else {
                        if (poiCallback != null) {
                            poiCallback.onEmpty();
                        }
                    }
                } else {
                    if (poiCallback != null) {
                        poiCallback.onEmpty();
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // The bound must be set before searchPOIAsyn for the search to use it.
        poiSearch.setBound(new PoiSearch.SearchBound(point, 5000, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * [销毁]
     */
    public void release() {
        // Nulling the field makes the next startLocation build a new client with the same options.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * LocationCallback and LocateCallback have the same signature but live in separate fields, and
     * LocationReceiver picks one by mode.
     */
    public interface LocationCallback {
        void onLocated(AMapLocation info);
    }

    public interface LocateCallback {
        void onLocated(AMapLocation info);
    }

    /**
     * onResult is reached only when POIs were found and the server answered; onEmpty covers every
     * other outcome.
     */
    public interface PoiCallback {
        void onResult(List<HomeAddressNearLocItem> homeDataList, List<PoiItem> resultItems);

        void onEmpty();
    }

    /**
     * One receiver serves every request, and its mode field is overwritten by each startLocation
     * call.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();

    private class LocationReceiver implements AMapLocationListener {
        public int mode = 0;

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Stopping on the first callback means each startLocation yields a single fix even
            // though the client is periodic.
            if (locationClient != null && locationClient.isStarted())
                locationClient.stopLocation();
            // city changes only on error code 0, in every mode, and otherwise keeps the last good
            // value.
            if (location.getErrorCode() == 0) {
                city = location.getCity();
            }
            switch (mode) {
                case MODE_ADDRESS:
                    if (locateCallback != null)
                        locateCallback.onLocated(location);
                    ReqGPSAddressInfo info = new ReqGPSAddressInfo();
                    // Action 0 tells the server no GPS fix exists. Action 1 carries the adcode,
                    // POI name and coordinates as strings; latitude 31.23 is sent as "31.23".
                    if (location.getErrorCode() != 0) {
                        // 没有取得GPS
                        info.action = 0;
                        reportGpsAddress(info);
                    } else {
                        ReqGPSAddressInfo gpsAddressReq = new ReqGPSAddressInfo();
                        gpsAddressReq.action = 1;
                        gpsAddressReq.adCode = location.getAdCode();
                        gpsAddressReq.addrMap = location.getPoiName();
                        gpsAddressReq.latitude = "" + location.getLatitude();
                        gpsAddressReq.longitude = "" + location.getLongitude();
                        reportGpsAddress(gpsAddressReq);
                    }
                    break;
                case MODE_SHOP:
                case MODE_GD:
                case MODE_FAILED:
                    if (locationCallback != null)
                        locationCallback.onLocated(location);
                    break;

                default:
                    break;
            }
        }

        ;
    }

    /**
     * The getters recreate and refill these beans, so callers receive non-null beans. Internally,
     * shopInfo stays null after clearShop, and hasShop treats that as having no shop.
     */
    private GlobalAddressInfo addressInfo = new GlobalAddressInfo();

    private GlobalGDInfo gdInfo = new GlobalGDInfo();

    private GlobalShopInfo shopInfo = new GlobalShopInfo();

    public String city;

    public String poiName;
    /**
     * Address warning from the last server reply, or null when that reply had none.
     */
    public String warnText;

    /**
     * errorUrl and errorTip are cleared on every successful reply and filled only when the reply
     * type is 3.
     */
    public String errorUrl;

    public String errorTip;

    /**
     * Set for reply type 3 and cleared by setShop whenever a non-null shop is applied.
     */
    public String reservedStoreCode;
    // 维护当前经纬度
    public double longitude = -1;
    /**
     * -1 means unknown; parseCoordinate failures and both reset methods produce it.
     */
    public double latitude = -1;

    // 维护当前位置来源
    public int status = STATUS_NONE;

    public String pendingText = null;

    // 存放LocationClient实体对象
    private AMapLocationClient locationClient;

    /**
     * An empty or null value makes getAddressId fall back to addressInfo.
     */
    private String addressId = "";

    public String addressText = locatingText;

    /**
     * One service instance handles both the GPS report and the POI delivery check.
     */
    private AddressApi distributionService = new AddressApi();

    /**
     * Receives every reportGpsAddress answer, whichever call started the location request.
     */
    private ResponseCallback gpsHomeCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int taskId, Object result) {
            handleGpsHome(taskId, (RespGPSHomeInfo) result);
        }

        public void handleGpsHome(int taskId, RespGPSHomeInfo result) {
            super.onSucceed(taskId, result);
            warnText = EmptyUtils.isEmpty(result.addrWarn) ? null : result.addrWarn;
            LocationHelper.this.errorUrl = null;
            LocationHelper.this.errorTip = null;
            // Type 1 makes the GD fix the source with its shop, type 2 uses a saved address, and
            // type 3 resets everything as out of range. Any other type changes only warnText and
            // the cleared error fields, and notifies no observer.
            switch (result.type) {
                case 1: // 获取到GD区服
                    // Coordinates go from string to double here, back to a string in
                    // setShopLocation, and are parsed again in setGpsAddress; an unparseable value
                    // ends up as -1.
                    setShopLocation(result.shopInfo, parseCoordinate(result.location.latitude), parseCoordinate(result.location.longitude),
                            result.location.addrMap, result.location.gdDistrictCode);

                    break;
                case 2: // 获取到收货地址
                    setShopFromAddress(result.shopInfo, result.addr);
                    break;
                case 3: // 不在配送范围内
                    LocationHelper.this.errorUrl = result.errorUrl;
                    LocationHelper.this.errorTip = result.errorTip;
                    LocationHelper.this.reservedStoreCode = result.reservedStoreCode;
                    markUnavailable();
                    break;
                default:
                    break;
            }
        }

        ;

        @Override
        public void onFailed(int taskId, int errorCode, String message) {
            super.onFailed(taskId, errorCode, message);
            // Any request failure wipes address, GD and shop state, both stored and in memory.
            setLocationFailed();
        }
    };

    public void setShopLocation(GlobalShopInfo shopInfo, double latitude,
                                double longitude, String addrMap, String adCode) {
        // setGpsAddress runs before setShop so the tracking event in setShop reads the new
        // latitude and longitude.
        setGpsAddress("" + latitude, "" + longitude, addrMap, adCode);

        setShop(shopInfo);
        // java.util.Observable's notifyObservers does nothing unless setChanged has been called,
        // and it clears that flag after notifying.
        setChanged();
        LocationHelper.super.notifyObservers();
    }

    public void setShopFromLocation(GlobalShopInfo shopInfo, LocationInfo info) {
        setShopLocation(shopInfo, parseCoordinate(info.latitude), parseCoordinate(info.longitude), info.addrMap, info.gdDistrictCode);
    }

    public void setShopFromAddress(GlobalShopInfo shopInfo, AddressInfo info) {
        // applyAddress also clears the stored GD values, so the address becomes the only location
        // source.
        applyAddress(info.addrId, info.addrMap, info.addr, "" + info.latitude, "" + info.longitude, info.gdDistrictCode);
        setShop(shopInfo);
        setChanged();
        LocationHelper.super.notifyObservers();
    }

    /**
     * clearAddress and clearGdInfo recreate addressInfo and gdInfo as beans holding empty values
     * and -1 coordinates, so only shopInfo remains null afterward.
     */
    private void setLocationFailed() {
        status = STATUS_FAILED;
        shopInfo = null;
        gdInfo = null;
        addressInfo = null;
        latitude = -1;
        longitude = -1;
        clearAddress();
        clearGdInfo();
        clearShop();
        setChanged();
        LocationHelper.super.notifyObservers();
    }

    /**
     * The same reset as setLocationFailed, differing only in the status it records.
     */
    private void setLocationUnavailable() {
        status = STATUS_UNAVAILABLE;
        shopInfo = null;
        gdInfo = null;
        addressInfo = null;
        latitude = -1;
        longitude = -1;
        clearAddress();
        clearGdInfo();
        clearShop();
        setChanged();
        LocationHelper.super.notifyObservers();
    }

    private void markUnavailable() {
        setLocationUnavailable();
    }


    private void reportGpsAddress(ReqGPSAddressInfo reqGPSAddressInfo) {
        // The answer arrives asynchronously in gpsHomeCallback.
        distributionService.getGpsHome(reqGPSAddressInfo, gpsHomeCallback);
    }

    /**
     * Makes a saved address the source and notifies nobody; callers notify. addressText joins
     * addrMap and the address with no separator, so "Block A" and "Room 5" give "Block ARoom 5".
     */
    private void applyAddress(String addrId, String addrMap, String addrAddress, String latitudet, String longitude, String adcode) {
        status = STATUS_ADDRESS;
        this.longitude = parseCoordinate(longitude);
        this.latitude = parseCoordinate(latitudet);
        addressId = addrId;
        if (addressInfo == null) {
            addressInfo = new GlobalAddressInfo();
        }
        addressInfo.addrLatitude = this.latitude;
        addressInfo.addrLongitude = this.longitude;
        addressInfo.address = addrAddress;
        addressInfo.addressID = addrId;
        addressText = addrMap + addressInfo.address;
        // GD state is cleared in memory here and in storage by clearGdInfo after saving.
        gdInfo = null;
        saveGlobalAddress(addrId, addrAddress, parseCoordinate(latitudet), parseCoordinate(longitude), adcode);
        clearGdInfo();
    }

    /**
     * Coordinates are written through string concatenation, so -1 is stored as "-1.0". adcode goes
     * to Preferences only, not onto the bean.
     */
    private void saveGlobalAddress(String addrId, String address, double addrLatitude, double addrLongitude, String adcode) {
        if (addressInfo == null) {
            addressInfo = new GlobalAddressInfo();
        }
        addressInfo.addressID = addrId;
        addressInfo.address = address;
        addressInfo.addrLatitude = addrLatitude;
        addressInfo.addrLongitude = addrLongitude;
        Preferences.getInstance().applyString(KEY_ADDR_ID, addrId);
        Preferences.getInstance().applyString(KEY_ADDRESS, address);
        Preferences.getInstance().applyString(KEY_ADDR_LONGITUDE, addrLongitude + "");
        Preferences.getInstance().applyString(KEY_ADDR_LATITUDE, addrLatitude + "");
        Preferences.getInstance().applyString(KEY_ADDR_ADCODE, adcode);

    }

    public void setAddress(AddressInfo item) {
        // applyAddress assigns the same id again; the current shop is left unchanged.
        addressId = item.addrId;
        applyAddress(item.addrId, item.addrMap, item.addr, item.latitude, item.longitude, item.gdDistrictCode);
        setChanged();
        LocationHelper.super.notifyObservers();
    }

    /**
     * Fills only empty fields from Preferences. Coordinates are reloaded only when they equal -1
     * exactly, and a missing or unparseable stored value leaves -1.
     */
    public GlobalAddressInfo getAddressInfo() {
        if (addressInfo == null) {
            addressInfo = new GlobalAddressInfo();
        }
        if (EmptyUtils.isEmpty(addressInfo.address)) {
            addressInfo.address = Preferences.getInstance().getStringOrDefault(KEY_ADDRESS, "");
        }
        if (EmptyUtils.isEmpty(addressInfo.addressID)) {
            addressInfo.addressID = Preferences.getInstance().getStringOrDefault(KEY_ADDR_ID, "");
        }
        if (EmptyUtils.isEmpty(addressInfo.adCode)) {
            addressInfo.adCode = Preferences.getInstance().getStringOrDefault(KEY_ADDR_ADCODE, "");
        }
        if (addressInfo.addrLongitude == -1) {
            String longitude = Preferences.getInstance().getStringOrDefault(KEY_ADDR_LONGITUDE, "");
            addressInfo.addrLongitude = parseCoordinate(longitude);
        }
        if (addressInfo.addrLatitude == -1) {
            String latitude = Preferences.getInstance().getStringOrDefault(KEY_ADDR_LATITUDE, "");
            addressInfo.addrLatitude = parseCoordinate(latitude);
        }
        return addressInfo;
    }

    /**
     * Counterpart of applyAddress for a GD fix: addressText becomes addrMap alone, and observers
     * are not notified here.
     */
    public void setGpsAddress(String latitude, String longitude, String addrMap, String gdAdCode) {
        status = STATUS_GD;
        this.latitude = parseCoordinate(latitude);
        this.longitude = parseCoordinate(longitude);
        addressText = addrMap;
        addressInfo = null;
        saveGdInfo(this.latitude, this.longitude, addrMap, gdAdCode);
        // clearAddress recreates addressInfo with empty values, replacing the null assigned above.
        clearAddress();
    }

    private void saveGdInfo(double gd_latitude, double gd_longitude, String gdAddrMap, String gdAdCode) {
        if (gdInfo == null) {
            gdInfo = new GlobalGDInfo();
        }
        gdInfo.gdLongitude = gd_longitude;
        gdInfo.gdLatitude = gd_latitude;
        gdInfo.gdAddrMap = gdAddrMap;
        gdInfo.gdAdCode = gdAdCode;
        Preferences.getInstance().applyString(KEY_GD_LONGITUDE, gd_longitude + "");
        Preferences.getInstance().applyString(KEY_GD_LATITUDE, gd_latitude + "");
        Preferences.getInstance().applyString(KEY_GD_MAP, gdAddrMap);
        Preferences.getInstance().applyString(KEY_GD_ADCODE, gdAdCode);

    }


    /**
     * Changes only the GD location; the current shop is kept.
     */
    public void setAddressAndNotify(String latitudet, String longitude, String addrMap, String gdAdCode) {
        setGpsAddress(latitudet, longitude, addrMap, gdAdCode);
        setChanged();
        LocationHelper.super.notifyObservers();
    }

    /**
     * Unlike getAddressInfo, any negative coordinate counts as missing and is reloaded from
     * Preferences.
     */
    public GlobalGDInfo getGdInfo() {
        if (gdInfo == null) {
            gdInfo = new GlobalGDInfo();
        }
        if (EmptyUtils.isEmpty(gdInfo.gdAddrMap)) {
            gdInfo.gdAddrMap = Preferences.getInstance().getStringOrDefault(KEY_GD_MAP, "");
        }
        if (EmptyUtils.isEmpty(gdInfo.gdAdCode)) {
            gdInfo.gdAdCode = Preferences.getInstance().getStringOrDefault(KEY_GD_ADCODE, "");
        }
        if (gdInfo.gdLongitude < 0) {
            String longitude = Preferences.getInstance().getStringOrDefault(KEY_GD_LONGITUDE, "");
            gdInfo.gdLongitude = parseCoordinate(longitude);
        }
        if (gdInfo.gdLatitude < 0) {
            String latitude = Preferences.getInstance().getStringOrDefault(KEY_GD_LATITUDE, "");
            gdInfo.gdLatitude = parseCoordinate(latitude);
        }
        return gdInfo;
    }

    /**
     * A null shop is ignored. When a shop is already held, newShop.shopId must be non-null because
     * equals is called on it.
     */
    public void setShop(GlobalShopInfo newShop) {
        if (newShop != null) {
            if (shopInfo != null && !newShop.shopId.equals(shopInfo.shopId)) {
                //跟当前门店id不等，需要清空首页缓存
                HomePageManager.getInstance().clearCache();
            }
            reservedStoreCode = null;
            shopInfo = newShop;
            // shopInfo is now newShop, so saveShopInfo writes the bean's own values back and
            // persists them.
            saveShopInfo(newShop.shopLatitude, newShop.shopLongitude, newShop.shopName, newShop.shopAddr, newShop.shopId);
            Map<String, String> map = new HashMap<>();
            map.put("getui", UserSession.getInstance().getClientId());
            map.put("store", LocationHelper.getInstance().shopInfo.shopId);
            // Latitude comes first here, such as "31.23,121.47", or "-1.0,-1.0" when the position
            // is unknown.
            map.put("addgps", LocationHelper.getInstance().latitude + "," + LocationHelper.getInstance().longitude);
            trackClick("2", "100165", -1, map);
        }
    }

    /**
     * Overwrites the fields of whichever bean shopInfo refers to, creating one only when it is
     * null.
     */
    private void saveShopInfo(String shopLatitude, String shopLongitude, String shopName, String shopAddr, String shopId) {
        if (shopInfo == null) {
            shopInfo = new GlobalShopInfo();
        }
        shopInfo.shopLongitude = shopLongitude;
        shopInfo.shopLatitude = shopLatitude;
        shopInfo.shopName = shopName;
        shopInfo.shopAddr = shopAddr;
        shopInfo.shopId = shopId;
        Preferences.getInstance().applyString(KEY_SHOP_LONGITUDE, shopLongitude);
        Preferences.getInstance().applyString(KEY_SHOP_LATITUDE, shopLatitude);
        Preferences.getInstance().applyString(KEY_SHOP_NAME, shopName);
        Preferences.getInstance().applyString(KEY_SHOP_ADDR, shopAddr);
        Preferences.getInstance().applyString(KEY_SHOP_ID, shopId);
    }


    /**
     * Unlike setShop, this keeps reservedStoreCode, skips the home cache check and tracking, and
     * edits the current shop bean in place.
     */
    public void setShopAndNotify(String shopLatitude, String shopLongitude, String shopName, String shopAddr, String shopId) {
        saveShopInfo(shopLatitude, shopLongitude, shopName, shopAddr, shopId);
        setChanged();
        LocationHelper.super.notifyObservers();
    }

    /**
     * Fills only empty fields, so after clearShop every field comes back as an empty string.
     */
    public GlobalShopInfo getShopInfo() {
        if (shopInfo == null) {
            shopInfo = new GlobalShopInfo();
        }
        if (EmptyUtils.isEmpty(shopInfo.shopAddr)) {
            shopInfo.shopAddr = Preferences.getInstance().getStringOrDefault(KEY_SHOP_ADDR, "");
        }
        if (EmptyUtils.isEmpty(shopInfo.shopName)) {
            shopInfo.shopName = Preferences.getInstance().getStringOrDefault(KEY_SHOP_NAME, "");
        }
        if (EmptyUtils.isEmpty(shopInfo.shopId)) {
            shopInfo.shopId = Preferences.getInstance().getStringOrDefault(KEY_SHOP_ID, "");
        }
        if (EmptyUtils.isEmpty(shopInfo.shopLongitude)) {
            shopInfo.shopLongitude = Preferences.getInstance().getStringOrDefault(KEY_SHOP_LONGITUDE, "");
        }
        if (EmptyUtils.isEmpty(shopInfo.shopLatitude)) {
            shopInfo.shopLatitude = Preferences.getInstance().getStringOrDefault(KEY_SHOP_LATITUDE, "");
        }
        return shopInfo;
    }

    /**
     * "31.23" gives 31.23; null, "" or non-numeric text give -1, the unknown marker used
     * throughout.
     */
    public static double parseCoordinate(String str) {
        double number = -1;
        try {
            number = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return number;
    }

    private static class SingletonHolder {
        private static final LocationHelper INSTANCE = new LocationHelper();
    }

    /**
     * An empty or null cached id is refilled from getAddressInfo, which reads Preferences.
     */
    public String getAddressId() {
        if (EmptyUtils.isEmpty(addressId)) {
            addressId = getAddressInfo().addressID;
        }
        return addressId;
    }

    public boolean hasShop() {
        // A bean recreated by getShopInfo with an empty stored id still counts as no shop.
        return shopInfo != null && !EmptyUtils.isEmpty(shopInfo.shopId);
    }

    /**
     * Requires addressInfo to be non-null. Only the id is dropped; the rest of the address is
     * kept.
     */
    public void clearAddressId() {
        addressId = null;
        addressInfo.addressID = null;
        Preferences.getInstance().applyString(KEY_ADDR_ID, "");
    }

    /**
     * saveGlobalAddress recreates addressInfo, so it ends up as an empty bean with -1 coordinates
     * rather than null.
     */
    public void clearAddress() {
        addressInfo = null;
        addressId = null;
        saveGlobalAddress("", "", -1, -1, null);
    }

    /**
     * saveGdInfo recreates gdInfo, so it ends up holding -1 coordinates and empty strings.
     */
    public void clearGdInfo() {
        gdInfo = null;
        saveGdInfo(-1, -1, "", "");
    }

    /**
     * Unlike the other clear methods, this leaves shopInfo null until getShopInfo recreates it.
     */
    public void clearShop() {
        shopInfo = null;
        Preferences.getInstance().applyString(KEY_SHOP_LONGITUDE, "");
        Preferences.getInstance().applyString(KEY_SHOP_LATITUDE, "");
        Preferences.getInstance().applyString(KEY_SHOP_NAME, "");
        Preferences.getInstance().applyString(KEY_SHOP_ADDR, "");
        Preferences.getInstance().applyString(KEY_SHOP_ID, "");
    }

    /**
     * Always uses page id "3". A position of -1 omits the position, and a null or empty map omits
     * the remarks.
     */
    private void trackClick(String type, String colId, int positin, Map<String, String> remarkMap) {
        Track track = new Track();
        track.setTrack_type(type)
                .setPage_id("3")
                .setPage_col(colId);
        if (positin != -1) {
            track.setCol_position(String.valueOf(positin));
        }
        if (!EmptyUtils.isEmpty(remarkMap)) {
            track.setRemarks(remarkMap);
        }
        TrackHelper.recordTrack(track);
    }
}
