/*
 * Lets the user pick a delivery location on an AMap map. The camera starts at a point passed in
 * the intent or at a single device fix. Each time the camera settles, its centre is
 * reverse-geocoded: nearby POIs are then listed through LocationHelper, and that city's shop
 * distribution areas are fetched and drawn as shaded, dashed outlines. Tapping a valid item either
 * saves it as the global shop (REQUEST_SET_SHOP mode, which also hides the title bar and city
 * picker) or returns it to the caller. setupTitleBar and initViews both branch on requestCode, so
 * they depend on parseIntent having stored it first.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.adapter.NearbyLocationAdapter;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.RespDistributionArea;
import com.rt.market.fresh.address.bean.ShopAreaItem;
import com.rt.market.fresh.address.bean.ShopListItem;
import com.rt.market.fresh.address.city.CityListFragment;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashSet;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.ToastUtil;

/**
 * 搜索更多地址
 */
@Instrumented
public class LocationAddressActivity extends BaseSearchActivity implements AMapLocationListener, AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        NearbyLocationAdapter.NearLocItemClickListener {

    /**
     * Intent extra keys written by startWithAddress and read in parseIntent; when KEY_LAT holds a
     * value, the map opens at that point instead of locating the device.
     */
    public static final String KEY_LAT = "pre_LAT";
    public static final String KEY_LNG = "pre_LNG";
    public static final String KEY_ADDRESS = "pre_ADDRESS";
    public static final String KEY_ADCODE = "pre_ADCODE";
    public static final int POI_PAGE_SIZE = 20;   // poi请求返回条目
    /**
     * REQUEST_SET_SHOP switches the screen into shop-setting mode; REQUEST_SEARCH tags the launch
     * of HomeAddressSearchActivity so onActivityResult can recognise its reply.
     */
    public static final int REQUEST_SET_SHOP = 1004;
    public static final int REQUEST_SELECT = 1005;
    public static final int REQUEST_SEARCH = 1001;
    /**
     * Mode read from the "REQUEST_CODE" extra; it stays -1 when the extra is absent, and every
     * check here then takes the address-picking branch.
     */
    private int requestCode = -1;

    private MapView mapView;
    private AMap aMap;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private RelativeLayout descLayout;
    private TextView cityChooseText;
    private NearbyLocationAdapter adapter;
    private CityListFragment cityFragment;

    /**
     * Given by the map in activate; successful fixes are forwarded to it so the map can draw the
     * device location.
     */
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AddressApi addressApi = new AddressApi();
    /**
     * Cleared by the first successful fix or by a single-shop distribution reply without adCode,
     * whichever comes first, so only one of them animates the camera.
     */
    private boolean firstLocate = true;
    /**
     * Starting point from the intent, kept as strings; moveToPoint reuses the adCode field for
     * every distribution request it makes.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String adCode;

    public static void start(Activity activity, boolean choice) {
        activity.startActivity(new Intent(activity, LocationAddressActivity.class));
    }

    /**
     * The request code is sent both as the result code and as the "REQUEST_CODE" extra, so the
     * same number decides the screen's mode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LocationAddressActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithAddress(Activity activity, String lat, String lng, String address, String adCode, int requestCode) {
        Intent intent = new Intent(activity, LocationAddressActivity.class);
        intent.putExtra(KEY_LAT, lat);
        intent.putExtra(KEY_LNG, lng);
        intent.putExtra(KEY_ADDRESS, address);
        intent.putExtra(KEY_ADCODE, adCode);
        intent.putExtra("REQUEST_CODE", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent i) {
        super.parseIntent(savedInstanceState, i);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (i != null) {
            latitude = i.getStringExtra(KEY_LAT);
            longitude = i.getStringExtra(KEY_LNG);
            address = i.getStringExtra(KEY_ADDRESS);
            adCode = i.getStringExtra(KEY_ADCODE);
            requestCode = i.getIntExtra("REQUEST_CODE", -1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_address;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // In shop-setting mode the title bar is hidden and the layout's own back button, shown in
        // initViews, replaces it.
        if (requestCode == REQUEST_SET_SHOP)
            titleBar.setVisibility(View.GONE);
        else
            titleBar.setTitle(R.string.more_location_address_title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View backView = findViewById(R.id.ib_la_back);
        cityChooseText = (TextView) findViewById(R.id.tv_la_city_choose);
        if (requestCode == REQUEST_SET_SHOP) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, LocationAddressActivity.class);
                    finish();
                }
            });
            cityChooseText.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.GONE);
            cityChooseText.setVisibility(View.VISIBLE);
            // Label and LocationHelper.pendingText both start from the last known city, or empty
            // if none; pendingText is the city name the search screen receives.
            cityChooseText.setText(EmptyUtils.isEmpty(LocationHelper.getInstance().city) ? "" : LocationHelper.getInstance().city);
            LocationHelper.getInstance().pendingText = (EmptyUtils.isEmpty(LocationHelper.getInstance().city)) ? "" : LocationHelper.getInstance().city;
        }
        recyclerView = (RecyclerView) findViewById(R.id.map_list);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        descLayout = (RelativeLayout) findViewById(R.id.layout_more_location_desc);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LocationAddressActivity.class);
                descLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.ed_la_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, LocationAddressActivity.class);
                Intent intent = new Intent(LocationAddressActivity.this, HomeAddressSearchActivity.class);
                intent.putExtra("curCityName", EmptyUtils.isEmpty(LocationHelper.getInstance().pendingText) ? "" : LocationHelper.getInstance().pendingText);
                intent.putExtra("REQUEST_CODE", requestCode);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
        // The city picker fragment exists only outside shop-setting mode; onLocationChanged checks
        // the same condition before using cityFragment, which is otherwise null.
        if (requestCode != REQUEST_SET_SHOP) {
            View cityView = findViewById(R.id.fl_la_city);
            cityFragment = new CityListFragment();
            cityFragment.showListFragment(addressApi);
            cityFragment.bindCityTextView(cityChooseText);
            cityFragment.setPanel(cityView);
            View parent = (View) cityView.getParent();
            cityFragment.setAnchorView(parent);
            cityFragment.setLocationText(EmptyUtils.isEmpty(LocationHelper.getInstance().city) ? getString(R.string.city_location_failure) : LocationHelper.getInstance().city);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_la_city, cityFragment);
            fragmentTransaction.commit();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        // The adapter reports taps back through onItemClick.
        adapter = new NearbyLocationAdapter(AppContext.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // trackClick records a page event of type "1" with no column id, position or content.
        initMap();
        trackClick("1", "", -1, null);
    }

    /**
     * Cities whose distribution areas were already fetched successfully; requestDistribution skips
     * any city in this set. A request made with no city stores null, which HashSet accepts.
     */
    private HashSet<String> requestedCodes = new HashSet<>();

    /**
     * For each shop in the reply, draws its area twice: a dashed pink polyline and a borderless,
     * half-transparent pink polygon over the same vertices. The local set only drops repeated shop
     * ids within one reply. Unlike parseCoordinate, a vertex string that is not a number throws
     * NumberFormatException here.
     */
    private void drawShopArea(RespDistributionArea area) {
        if (area != null) {
            HashSet<String> set = new HashSet<>();
            if (area.shopList != null && area.shopList.size() > 0 && aMap != null) {
                for (ShopListItem item : area.shopList) {
                    if (!set.contains(item.shopInfo.shopId)) {
                        PolylineOptions options = new PolylineOptions();
                        options.width(2).color(ContextCompat.getColor(LocationAddressActivity.this, R.color.color_ec688d)).setDottedLine(true);
                        PolygonOptions polygonOptions = new PolygonOptions();
                        polygonOptions.strokeWidth(1).strokeColor(Color.TRANSPARENT).fillColor(Color.argb(127, 0xff, 0xd3, 0xdf));
                        for (ShopAreaItem shopArea : item.shopArea) {
                            LatLng latLng = new LatLng(Double.parseDouble(shopArea.latitude), Double.parseDouble(shopArea.longitude));
                            options.add(latLng);
                            polygonOptions.add(latLng);
                        }
                        // Closes the outline: vertices A, B, C become the polyline A, B, C, A,
                        // while the polygon closes itself.
                        if (!EmptyUtils.isEmpty(options.getPoints())) {
                            options.add(options.getPoints().get(0));
                        }
                        aMap.addPolyline(options);
                        aMap.addPolygon(polygonOptions);
                        set.add(item.shopInfo.shopId);
                    }
                }
            }
        }
    }


    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // aMap is assigned only here, so setup runs once and later calls do nothing.
        if (aMap == null && !EmptyUtils.isEmpty(mapView)) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            setupMap();
        }
    }


    private void setupMap() {
        // The built-in location marker is drawn with a blank icon and no visible accuracy circle;
        // the screen's own pin comes from onMapLoaded.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.blank));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMapLoadedListener(this);
        // With no starting latitude, the map asks this activity, as LocationSource, for a fix
        // through activate. Otherwise it animates to the passed point, with the passed address as
        // the city, and leaves device location off.
        if (EmptyUtils.isEmpty(latitude)) {
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
        } else {
            moveToPoint(new LatLonPoint(parseCoordinate(latitude), parseCoordinate(longitude)), address);
            aMap.setMyLocationEnabled(false);
        }
        // From here on, every camera move that settles ends in onCameraChangeFinish and a new
        // reverse-geocode.
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * True only if the GPS or network provider is among the enabled providers and reports itself
     * enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        boolean isEnable = false;
        if (providers.contains(LocationManager.GPS_PROVIDER) || providers.contains(LocationManager.NETWORK_PROVIDER)) {
            boolean isGpsProviderEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWorkProviderEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGpsProviderEnable || isNetWorkProviderEnable) {
                isEnable = true;
            }
        }
        return isEnable;
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Forwards the activity lifecycle to the map view, as its onCreate was forwarded in
        // parseIntent.
        mapView.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());//Activity 暂停标志
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen, pendingText is reset to the city currently shown, so the
        // next search launch gets that name.
        if (cityChooseText.getVisibility() == View.VISIBLE)
            LocationHelper.getInstance().pendingText = cityChooseText.getText().toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 搜索到附近地址
     *
     * @param nearLocations 附近地址
     */
    private void showNearby(final List<HomeAddressNearLocItem> nearLocations, List<PoiItem> poiItems) {
        // A null or empty list switches to the empty view without clearing the adapter's old data.
        if (nearLocations != null && nearLocations.size() > 0) {
            adapter.setData(nearLocations, poiItems);
            recyclerView.scrollToPosition(0);
            showList();
        } else {
            showEmpty();
        }
    }

    @Override
    public void onItemClick(HomeAddressNearLocItem item, PoiItem poiItem) {
        // Only items that are enabled, have delivery type "1" and carry a shop id can be chosen;
        // all others show a toast and the screen stays open.
        if (item != null && item.enable && "1".equals(item.deliveryType) && !EmptyUtils.isEmpty(item.shopId)) {
            if (requestCode == REQUEST_SET_SHOP) {
                GlobalShopInfo globalShopInfo = new GlobalShopInfo();
                globalShopInfo.shopName = item.shopName;
                globalShopInfo.shopLatitude = item.shopLatitude;
                globalShopInfo.shopLongitude = item.shopLongitude;
                globalShopInfo.shopAddr = item.shopAddr;
                globalShopInfo.shopId = item.shopId;
                // Result and finish come before LocationHelper saves the shop. The shop fields are
                // copied into a new GlobalShopInfo, while the location saved uses the item's own
                // coordinates, address map and adCode.
                setResult(Activity.RESULT_OK);
                finish();
                LocationHelper.getInstance().setShopLocation(globalShopInfo, item.latitude, item.longitude, item.addrMap, item.adCode);
            } else {
                // The chosen item (Serializable) and its POI (Parcelable) go back to the caller
                // under the keys "item" and "poiItem".
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                bundle.putParcelable("poiItem", poiItem);
                Intent i = new Intent();
                i.putExtras(bundle);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        } else {
            ToastUtil.showShort(getResources().getString(R.string.home_address_select_toast_near_not_in_loc));
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the client is built and started only once;
        // setOnceLocation(true) makes it deliver a single high-accuracy fix to onLocationChanged.
        this.locationChangedListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(AppContext.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onMapLoaded() {
        // Places a fixed pin at the map's centre in pixels, so the pin stays put while the map
        // pans under it and onCameraChangeFinish reads the point beneath it. Example: a view 1080
        // wide and 800 high gives x = 540; with the description bar showing, 32dp at density 3 is
        // 96px, so y = (800 + 96) / 2 = 448.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gaodepositioning));
        Marker marker = aMap.addMarker(markerOptions);
        marker.setDraggable(false);
        int point_x = (mapView.getRight() - mapView.getLeft()) / 2;
        int mapHeight = mapView.getBottom() - mapView.getTop();
        int desHeight = descLayout.getVisibility() == View.VISIBLE ? ConvertUtil.getInstance().dpToPx(this, 32) : 0;
        marker.setPositionByPixels(point_x, (mapHeight + desHeight) / 2);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // adCode and city stay null unless the fix succeeds, and they are passed to
        // requestDistribution on every path.
        String adCode = null;
        String city = null;
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                adCode = aMapLocation.getAdCode();
                city = aMapLocation.getCity();
                // Only the first fix moves the camera (zoom 14.5, 1 second) and sets the city
                // label; later fixes just update LocationHelper.city and the picker's location
                // text.
                if (firstLocate) {
                    firstLocate = false;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 14.5f), 1000, null);
                    if (requestCode != REQUEST_SET_SHOP) {
                        LocationHelper.getInstance().pendingText = city;
                        cityChooseText.setText(city);
                    }
                }
                LocationHelper.getInstance().city = city;
                if (requestCode != REQUEST_SET_SHOP) {
                    cityFragment.setLocationText(city);
                }

            } else {
                if (requestCode != REQUEST_SET_SHOP) {
                    cityFragment.setLocationText(getString(R.string.city_location_failure));
                    LocationHelper.getInstance().pendingText = "";
                    cityChooseText.setText("");
                }
            }
        } else {
            showEmpty();
            if (requestCode != REQUEST_SET_SHOP) {
                cityFragment.setLocationText(getString(R.string.city_location_failure));
                LocationHelper.getInstance().pendingText = "";
                cityChooseText.setText("");
            }
        }
        // After a failed fix this sends no adCode and a null city; once such a request succeeds,
        // null is kept in requestedCodes and later null-city calls are skipped.
        requestDistribution(adCode, city);
    }

    private void requestDistribution(final String adCode, final String city) {
        // Requests once per city: the check is on the city name, and adCode is only sent to
        // AddressApi.
        if (!requestedCodes.contains(city)) {
            addressApi.getDistributionArea(null, adCode, new ResponseCallback<RespDistributionArea>() {
                @Override
                public void onSucceed(int requestCode, RespDistributionArea data) {
                    super.onSucceed(requestCode, data);
                    // With no adCode and exactly one shop in the reply, that shop's position is
                    // used instead. The camera moves there if nothing has moved it yet, and nearby
                    // POIs are searched around it unless a coordinate failed to parse and came
                    // back as -1.
                    if (EmptyUtils.isEmpty(adCode) && data.shopList != null && data.shopList.size() == 1) {
                        double shopLat = parseCoordinate(data.shopList.get(0).shopInfo.shopLatitude);
                        double shopLng = parseCoordinate(data.shopList.get(0).shopInfo.shopLongitude);
                        if (firstLocate) {
                            firstLocate = false;
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shopLat, shopLng), 14.5f), 1000, null);
                        }
                        if (shopLat != -1 && shopLng != -1)
                            searchNearby(new LatLonPoint(shopLat, shopLng),  null);
                    }
                    // The city is marked as fetched only on success, so a failed request is tried
                    // again the next time that city comes up.
                    requestedCodes.add(city);
                    drawShopArea(data);
                }

                @Override
                public void onFailed(int requestCode, int errorCode, String responseString) {
                    super.onFailed(requestCode, errorCode, responseString);
                    ToastUtil.showShort(responseString);
                }

                @Override
                public void onRequestStart(int requestCode) {
                    super.onRequestStart(requestCode);
                    // A loading dialog covers the request from start to finish; failures also
                    // toast the server's response text.
                    LoadingManager.getInstance().show(LocationAddressActivity.this, 0);
                }

                @Override
                public void onResponseFinish(int requestCode) {
                    super.onResponseFinish(requestCode);
                    LoadingManager.getInstance().dismiss(LocationAddressActivity.this, true);
                }
            });
        }
    }

    private void searchNearby(LatLonPoint latLonPoint, String cityCode) {
        // The loading dialog can be cancelled, but cancelling only dismisses it and the POI search
        // still runs. Both result callbacks also dismiss it.
        LoadingManager.getInstance().show(this, 0, new LoadingManager.LoadingCallback() {
            @Override
            public void onCancel(MaterialDialog dialog) {
                LoadingManager.getInstance().dismiss(LocationAddressActivity.this, false);
            }
        });
        // Asks for up to POI_PAGE_SIZE (20) POIs around the point with an empty keyword; the
        // second argument here is a city name from reverse geocoding, or null.
        LocationHelper.getInstance().searchNearbyPoi("", cityCode, latLonPoint, POI_PAGE_SIZE, AppContext.getContext(), null, new LocationHelper.PoiCallback() {
            @Override
            public void onResult(List<HomeAddressNearLocItem> pois, List<PoiItem> poiItems) {
                showNearby(pois, poiItems);
                adapter.notifyDataSetChanged();
                LoadingManager.getInstance().dismiss(LocationAddressActivity.this, false);
            }

            @Override
            public void onEmpty() {
                showNearby(null, null);
                LoadingManager.getInstance().dismiss(LocationAddressActivity.this, false);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client exists only if activate ran, hence the null check.
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isFinishing()) // 已关闭的页面不再搜索，免得它的同样请求顶掉新打开页面的附近地址请求
            return;
        LatLng latLng = cameraPosition.target;
        // Each settled camera position gets a new GeocodeSearch, whose asynchronous
        // reverse-geocode lands in onRegeocodeSearched.
        GeocodeSearch geocodeSearch = new GeocodeSearch(AppContext.getContext());
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        geocodeSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int returnCode) {
        // Only return code 1000 is handled as a result. The query point, which is the camera
        // centre, drives the nearby search, and the address's city and adCode drive the
        // distribution request. Any other code shows the empty view.
        if (returnCode == 1000) {
            searchNearby(regeocodeResult.getRegeocodeQuery().getPoint(), regeocodeResult.getRegeocodeAddress().getCity());
            requestDistribution(regeocodeResult.getRegeocodeAddress().getAdCode(), regeocodeResult.getRegeocodeAddress().getCity());
        } else {
            showEmpty();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int returnCode) {
        // Moves the camera to the first address of a forward-geocode reply and requests that
        // city's areas; an empty list does nothing, and any code other than 1000 shows the empty
        // view.
        if (returnCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                moveToPoint(address.getLatLonPoint(), address.getCity());
            }
        } else {
            showEmpty();
        }
    }


    private void moveToPoint(LatLonPoint latLonPoint, String city) {
        // Animates to the point at zoom 14.5 and requests distribution areas for the given city,
        // always using the adCode field from the intent. Only points with both coordinates above
        // zero are used, so a value of -1 from parseCoordinate, or any zero or negative
        // coordinate, does nothing.
        double latitude = latLonPoint.getLatitude();
        double longitude = latLonPoint.getLongitude();
        if (latitude > 0 && longitude > 0) {
            LatLng latLng = new LatLng(latitude, longitude);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.5f), 1000, null);
            requestDistribution(adCode, city);
        }
    }


    /**
     * showList and showEmpty are opposites: exactly one of the list and the no-data layout is
     * visible after either call.
     */
    private void showList() {
        noDataLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private double parseCoordinate(String strValue) {
        // Returns -1 for null or non-numeric input because every exception is caught: "abc" gives
        // -1, "31.2" gives 31.2. Callers test for -1, or for values above zero.
        double value = -1;
        try {
            value = Double.parseDouble(strValue);
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply from the search screen is handled: its data is passed on
        // unchanged to this screen's caller, and this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode==REQUEST_SEARCH) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    public void trackClick(String track_type, String click_id, int position, String click_content) {
        // Records a track on page "6" with click_id as the column; a position of -1 and null
        // content are left out, so the call from loadData sends only the type and an empty column.
        Track track = new Track();
        track.setTrack_type(track_type).setPage_id("6").setPage_col(click_id);
        //位置
        if (position != -1) {
            track.setCol_position(String.valueOf(position));
        }
        //点击内容
        if (click_content != null) {
            track.setCol_pos_content(click_content);
        }
        TrackHelper.recordTrack(track);
    }
}
