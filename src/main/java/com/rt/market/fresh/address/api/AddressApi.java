/*
 * Builds request parameter maps for the address endpoints and sends each request through
 * ApiRequest.Builder, with the endpoint URL read from AppContext's wirelessAPI. The endpoints
 * cover adding, updating and deleting addresses, setting the default address, listing addresses,
 * checking whether addresses can be delivered to, and fetching cities, stores, delivery areas and
 * a GPS home address. Most public methods pair a private build*Params helper with sendRequest,
 * which passes the map, the response class and the caller's ResponseCallback to the builder.
 * getCityList and getStoreList build their own requests so they can also set a request code, and
 * getStoreList a Context. The class holds no state besides its constants, so calls need no
 * particular order.
 */
package com.rt.market.fresh.address.api;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AllCity;
import com.rt.market.fresh.address.bean.GpsListReqInfo;
import com.rt.market.fresh.address.bean.ReqGPSAddressInfo;
import com.rt.market.fresh.address.bean.ReqIsDistributionInfo;
import com.rt.market.fresh.address.bean.ReqIsDistributionList;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespDefaultAddress;
import com.rt.market.fresh.address.bean.RespDistributionArea;
import com.rt.market.fresh.address.bean.RespGPSHomeInfo;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.bean.RespIsDistributionList;
import com.rt.market.fresh.address.bean.RespSaveAddrInfo;
import com.rt.market.fresh.address.bean.StoreList;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

public class AddressApi {

    /**
     * These values equal the "action" numbers written by buildSaveParams (1) and buildUpdateParams
     * (2).
     */
    public static final int TYPE_ADD    = 1;
    public static final int TYPE_UPDATE = 2;

    /**
     * Passed to setRequestCode by getCityList and getStoreList respectively.
     */
    public static final int REQ_CITY_LIST  = 1001;
    public static final int REQ_STORE_LIST = 1002;

    /**
     * Sends action 1 with an "addr" map that has no addrId. A true isForceLogout adds
     * isForceLogout=1. A null info makes buildSaveParams return null, and sendRequest then marks
     * the request as having empty params.
     */
    public void saveAddressForceLogout(AddressInfo info, boolean isForceLogout, ResponseCallback callback) {
        sendRequest(AppContext.getInstance().wirelessAPI.addressAddUpdate, buildSaveParams(info, isForceLogout),
                RespSaveAddrInfo.class, callback);
    }

    /**
     * Sends action 2, and unlike an add, the "addr" map also carries addrId. A null info is
     * handled as in saveAddressForceLogout.
     */
    public void saveAddress(AddressInfo info, ResponseCallback callback) {
        sendRequest(AppContext.getInstance().wirelessAPI.addressAddUpdate, buildUpdateParams(info), RespSaveAddrInfo.class, callback);
    }

    /**
     * serType is sent as the "action" value, next to addrId.
     */
    public void deleteAddress(String serType, String addrId, ResponseCallback callback) {
        sendRequest(AppContext.getInstance().wirelessAPI.addressDelete, buildAddressActionParams(serType, addrId), RespAddressList.class, callback);
    }

    /**
     * 设置默认地址或取消默认地址
     */
    public void setDefaultAddress(String isDefault, String addrId, ResponseCallback callback) {
        // The boolean sent is true only when isDefault equals the empty string. Any other value,
        // null included, sends false; for example "1" gives isDefault=false.
        sendRequest(AppContext.getInstance().wirelessAPI.addressDefaultAddress, buildDefaultParams("".equals(isDefault), addrId), RespDefaultAddress.class,
                callback);
    }

    /**
     * Same as getAddressListForceLogout with forceLogout false, so no isForceLogout key is sent.
     */
    public void getAddressList(int extractType, String shopId, ResponseCallback callback) {
        sendRequest(AppContext.getInstance().wirelessAPI.addressGetAddressList, buildAddressListParams(extractType, shopId), RespAddressList.class, callback);
    }

    public void getAddressListForceLogout(int extractType, String shopId, boolean forceLogout, ResponseCallback callback) {
        sendRequest(
                AppContext.getInstance().wirelessAPI.addressGetAddressList, buildAddressListParamsForceLogout(extractType, shopId, forceLogout),
                RespAddressList.class, callback);
    }

    /**
     * Turns each POI into a GpsListReqInfo. Coordinates become strings through concatenation, the
     * ad code becomes gdDistrictCode and the POI title becomes addrMap. title joins city name,
     * district name and snippet, and an empty city or district name contributes nothing. For
     * example, city "A", empty district and snippet "Road 5" give "ARoad 5".
     */
    public void queryDistributionByPois(List<PoiItem> poiList, ResponseCallback callback) {
        ReqIsDistributionList info = new ReqIsDistributionList();
        // A null or empty list leaves gpsListReq unset, so buildDistributionParams sends
        // gpsListReq as null.
        if (poiList != null && poiList.size() > 0) {
            info.gpsListReq = new ArrayList<>();
            for (PoiItem poi : poiList) {
                GpsListReqInfo gpsInfo = new GpsListReqInfo();
                gpsInfo.latitude = poi.getLatLonPoint().getLatitude() + "";
                gpsInfo.longitude = poi.getLatLonPoint().getLongitude() + "";
                gpsInfo.gdDistrictCode = poi.getAdCode();
                gpsInfo.addrMap = poi.getTitle();

                gpsInfo.title = (EmptyUtils.isEmpty(poi.getCityName()) ? "" : poi.getCityName())
                        + (EmptyUtils.isEmpty(poi.getAdName()) ? "" : poi.getAdName())
                        + poi.getSnippet();
                info.gpsListReq.add(gpsInfo);
            }

        }
        sendRequest(AppContext.getInstance().wirelessAPI.addressIsDistributionList, buildDistributionParams(info), RespIsDistributionList.class, callback);
    }

    /**
     * 查询某个地址是否可配
     */
    public void checkAddressDistribution(String addrId, ResponseCallback callback) {
        // Only the addrId is given. buildDistributionInfoParams sends addrId alone when it is
        // non-empty; otherwise it sends the four null location fields.
        checkDistributionByLocation(addrId, null, null, null, null, callback);
    }

    /**
     * The location fields are used only when addrId is empty, because buildDistributionInfoParams
     * gives addrId priority.
     */
    public void checkDistributionByLocation(String addrId, String latitude, String longitude, String addrMap,
                                            String gdDistrictCode, ResponseCallback callback) {
        ReqIsDistributionInfo info = new ReqIsDistributionInfo();
        info.addrId = addrId;
        info.addrMap = addrMap;
        info.latitude = latitude;
        info.longitude = longitude;
        info.gdDistrictCode = gdDistrictCode;

        sendRequest(AppContext.getInstance().wirelessAPI.addressIsDistribution, buildDistributionInfoParams(info), RespIsDistribution.class, callback);
    }

    /**
     * 获取城市列表
     */
    public void getCityList(ResponseCallback callback) {
        // Sends an empty map through setParams rather than setEmptyParams, and tags the request
        // with REQ_CITY_LIST.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.addressGetCityList);
        builder.setRequestCode(REQ_CITY_LIST);
        builder.setParams(params);
        builder.setResponseClass(AllCity.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 获取门店,自提点列表
     */
    public void getStoreList(Context context, String areaId, String latitude, String longitude, int pageIndex, ResponseCallback callback) {
        // areaId is sent under the key "cityCode", and pageIndex is sent as a boxed Integer.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("cityCode", areaId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("pageIndex", pageIndex);
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.addressGetStoreList);
        builder.setRequestCode(REQ_STORE_LIST);
        builder.setParams(params);
        // This is the only request in the class that gets a Context.
        builder.setContext(context);
        builder.setResponseClass(StoreList.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 封装访问请求统一方法
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void sendRequest(String url, android.support.v4.util.ArrayMap<String, Object> params, Class clazz, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(url);
        // The build* helpers return null only when their info argument is null, and that case is
        // flagged with setEmptyParams(true) instead of passing a null map.
        if (params == null) {
            builder.setEmptyParams(true);
        } else {
            builder.setParams(params);
        }
        builder.setResponseClass(clazz);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 增删改地址接口参数生成
     */
    private android.support.v4.util.ArrayMap<String, Object> buildAddressActionParams(String serType, String addrId) {
        // serType goes under "action", so the server action is whatever string the caller passes.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("action", serType);
        params.put("addrId", addrId);

        return params;
    }

    /**
     * 获取地址列表接口参数生成
     */
    private android.support.v4.util.ArrayMap<String, Object> buildAddressListParams(int extractType, String shopId) {
        return buildAddressListParamsForceLogout(extractType, shopId, false);
    }

    private android.support.v4.util.ArrayMap<String, Object> buildAddressListParamsForceLogout(int extractType, String shopId, boolean isForceLogout) {
        // extractType goes under "action". shopId is added only when non-empty, and
        // isForceLogout=1 only when the flag is true; a false flag omits the key entirely.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("action", extractType);
        if (!EmptyUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }
        if (isForceLogout) {
            params.put("isForceLogout", 1);
        }
        return params;
    }

    /**
     * 设置默认地址接口参数生成
     */
    private android.support.v4.util.ArrayMap<String, Object> buildDefaultParams(boolean isDefault, String addrId) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // Stored as a Boolean object, not as a string or number.
        params.put("isDefault", isDefault);
        params.put("addrId", addrId);

        return params;
    }

    /**
     * 批量查询某个地址是否可配接口参数生成
     */
    private android.support.v4.util.ArrayMap<String, Object> buildDistributionParams(ReqIsDistributionList isDistributionList) {
        // The "gpsListReq" key is always present. It holds null when the request or its list is
        // null or empty, and otherwise one map per entry with the five location fields.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        ArrayList<Map<String, Object>> list = null;
        if (isDistributionList != null && isDistributionList.gpsListReq != null && isDistributionList.gpsListReq.size() > 0) {
            list = new ArrayList<>();
            for (GpsListReqInfo info : isDistributionList.gpsListReq) {
                Map<String, Object> map = new HashMap<>();
                map.put("addrMap", info.addrMap);
                map.put("gdDistrictCode", info.gdDistrictCode);
                map.put("latitude", info.latitude);
                map.put("longitude", info.longitude);
                map.put("title", info.title);
                list.add(map);
            }

        }

        params.put("gpsListReq", list);

        return params;
    }

    /**
     * Both filters are optional. When both are empty an empty, non-null map is sent, so
     * sendRequest takes the setParams path.
     */
    public void getDistributionArea(String shopId, String gdDistrictCode, ResponseCallback callback) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        if (!EmptyUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }

        if (!EmptyUtils.isEmpty(gdDistrictCode)) {
            params.put("gdDistrictCode", gdDistrictCode);
        }

        sendRequest(AppContext.getInstance().wirelessAPI.addressDistributionArea, params, RespDistributionArea.class, callback);
    }



    /**
     * A null info sends nothing, and the callback is never invoked. Action 1 adds the location
     * fields, with adCode sent under gdDistrictCode. Any other action sends only the action
     * number.
     */
    public void getGpsHome(ReqGPSAddressInfo info, ResponseCallback callback) {
        if (info != null) {
            android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
            params.put("action", info.action);
            switch (info.action) {
                case 1:
                    params.put("longitude", info.longitude); //经度
                    params.put("latitude", info.latitude);
                    params.put("addrMap", info.addrMap); //用户地址信息 - 地图提供
                    params.put("gdDistrictCode", info.adCode); //高德3级区划code
                    break;
                default:
                    break;
            }
            sendRequest(AppContext.getInstance().wirelessAPI.addressGpsHome, params, RespGPSHomeInfo.class, callback);
        }

    }

    /**
     * 查询某个地址是否可配接口参数生成
     */
    private android.support.v4.util.ArrayMap<String, Object> buildDistributionInfoParams(ReqIsDistributionInfo info) {
        // Returns null only for a null info. A non-empty addrId is sent alone; otherwise latitude,
        // longitude, addrMap and gdDistrictCode are sent, even if they are null.
        android.support.v4.util.ArrayMap<String, Object> params = null;
        if (info != null) {
            params = new android.support.v4.util.ArrayMap<>();
            if (!EmptyUtils.isEmpty(info.addrId)) {
                params.put("addrId", info.addrId);
            } else {
                params.put("latitude", info.latitude);
                params.put("longitude", info.longitude);
                params.put("addrMap", info.addrMap);
                params.put("gdDistrictCode", info.gdDistrictCode);
            }
        }

        return params;
    }

    /**
     * 增加地址接口参数生成
     */
    private android.support.v4.util.ArrayMap<String, Object> buildSaveParams(AddressInfo info, boolean isForceLogout) {
        // Returns null when info is null. Otherwise it sends action 1, optionally isForceLogout=1,
        // and the address under "addr" without addrId.
        android.support.v4.util.ArrayMap<String, Object> params = null;
        if (info != null) {
            params = new android.support.v4.util.ArrayMap<>();
            params.put("action", 1);
            if (isForceLogout) {
                params.put("isForceLogout", 1);
            }
            params.put("addr", buildAddressMap(info, false)); // 地址信息
        }
        return params;
    }

    /**
     * 更新地址接口参数生成
     */
    private android.support.v4.util.ArrayMap<String, Object> buildUpdateParams(AddressInfo info) {
        // Returns null when info is null. Otherwise it sends action 2 and the address under "addr"
        // with addrId included.
        android.support.v4.util.ArrayMap<String, Object> params = null;
        if (info != null) {
            params = new android.support.v4.util.ArrayMap<>();
            params.put("action", 2);
            params.put("addr", buildAddressMap(info, true)); // 地址信息
        }
        return params;
    }

    /**
     * 地址信息封装
     */
    private android.support.v4.util.ArrayMap<String, Object> buildAddressMap(AddressInfo info, boolean isNeedAdddrId) {
        // info must be non-null; both callers check it before calling. Every field is put as is,
        // nulls included, and addrId is added only when the flag is true, which is the update
        // path.
        android.support.v4.util.ArrayMap<String, Object> map = new android.support.v4.util.ArrayMap<>();
        map.put("name", info.name); //用户名称
        map.put("gdDistrictCode", info.gdDistrictCode); //地址编码
        map.put("addr", info.addr); //详细地址
        map.put("longitude", info.longitude); //经度
        map.put("latitude", info.latitude); //纬度
        map.put("addrMap", info.addrMap); //用户地址信息 - 地图提供
        map.put("cellPhone", info.cellPhone); //手机号
        map.put("isDefault", info.isDefault); //是否标记为默认地址
        map.put("addrType", info.addrType); //地址类型code

        if (isNeedAdddrId) {
            map.put("addrId", info.addrId); //修改地址时，填写此字段，此地址id
        }

        return map;
    }
}
