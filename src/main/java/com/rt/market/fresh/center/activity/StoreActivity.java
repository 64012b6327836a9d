/*
 * Lists pickup stores for a city page by page, using one shared callback that branches on request
 * id 1001 (city list) and 1002 (store list). loadData fetches the city list into a name-to-code
 * map. When that request finishes, a one-shot location fix starts and its result triggers the
 * first store request. Store requests carry cityCode, optional coordinates and pageIndex. A page 1
 * response replaces the list, later pages append, and pageIndex becomes the returned page plus
 * one. The city picker and the adapter's load-more callback both reuse requestStores, and
 * loadFailed lets reselecting the same city retry after a failed load.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AllCity;
import com.rt.market.fresh.address.bean.Cities;
import com.rt.market.fresh.address.bean.City;
import com.rt.market.fresh.address.bean.StoreList;
import com.rt.market.fresh.address.city.CityListFragment;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.store.StoreListAdapter;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashMap;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class StoreActivity extends AccountOutActivity implements AMapLocationListener,StoreListAdapter.OnLoadMoreListener {
    private TitleBar titleBar;
    private RecyclerView storeRecycler;
    private View emptyView;
    private StoreListAdapter storeAdapter;
    private AMapLocationClient locationClient;
    /**
     * Null until a successful location fix, and then store requests send empty coordinates.
     */
    private LatLng location;
    private CityListFragment cityPicker;
    private AddressApi storeRequest = new AddressApi();
    /**
     * The next page to request. It starts at 1, is reset to 1 when the city changes and is
     * advanced from each successful response.
     */
    private int pageIndex = 1;
    /**
     * Filled from the city-list response and read through cityCodeOf. An empty cityCode means no
     * code was found.
     */
    private HashMap<String, String> cityCodes = new HashMap<>();
    private String cityCode = "";
    private TextView cityText;
    // 指示拉取数据是否发生过失败，解决拉取数据失败时点击相同城市还是不会刷新数据的问题
    private boolean loadFailed = false;

    /**
     * 启动自提点列表
     *
     * @param ctx 启动当前Activity的Context
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, StoreActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        super.setupTitleBar(titleBar);
    }

    @Override
    protected boolean hasTitleBar() {
        // When the base class reports a title bar, this sets the title and shows it. It relies on
        // titleBar already being assigned in setupTitleBar.
        boolean ret = super.hasTitleBar();
        if (ret) {
            titleBar.setTitle(R.string.store_title);
            titleBar.setVisibility(View.VISIBLE);
        }
        return ret;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void initViews() {
        super.initViews();

        Track track = new Track();
        track.setPage_id("59").setPage_col("").setTrack_type("1");
        TrackHelper.recordTrack(track);

        // 初始化title部分
        View backView = findViewById(R.id.ib_s_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, StoreActivity.class);
                finish();
            }
        });
        cityText = (TextView) findViewById(R.id.tv_s_city_choose);
        // Starts from the city held by the shared LocationHelper, or blank if there is none.
        cityText.setText(EmptyUtils.isEmpty(LocationHelper.getInstance().city) ? "" : LocationHelper.getInstance().city);
        // 初始化view部分
        storeRecycler = (RecyclerView) findViewById(R.id.rv_store);
        storeAdapter = new StoreListAdapter(this);
        storeAdapter.setListener(this);
        storeRecycler.setAdapter(storeAdapter);
        emptyView = findViewById(R.id.ll_store_no_data);

        View cityPickerView = findViewById(R.id.fl_city_list);
        cityPicker = new CityListFragment();
        // The picker is given the same AddressApi instance the screen uses for its own requests.
        cityPicker.showListFragment(storeRequest);
        cityPicker.bindCityTextView(cityText);
        cityPicker.setPanel(cityPickerView);
        cityPicker.setAnchorView((View) cityPickerView.getParent());
        cityPicker.setLocationText(EmptyUtils.isEmpty(LocationHelper.getInstance().city) ? getString(R.string.city_location_failure) : LocationHelper.getInstance().city);
        cityPicker.setCityChangeListener(new CityListFragment.CityChangeListener() {
            @Override
            public void onCitySelected(String cityName) {
                // Reloads only when the selected city maps to a different code or the last store
                // load failed. Reselecting the current city after a successful load does nothing,
                // while after a failure it refetches page 1. Unknown names map to "".
                if (!cityCode.equals(cityCodeOf(cityName)) || loadFailed) {
                    cityCode = cityCodeOf(cityName);
                    pageIndex = 1;
                    requestStores();
                }
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_city_list, cityPicker);
        ft.commit();

        // 初始化地理位置功能
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient.setLocationListener(this); // 为定位客户端设置监听器
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度模式
        // One-shot mode delivers a single fix, so onLocationChanged triggers just one initial
        // store request.
        option.setOnceLocation(true); // 设置定位方式为一次性定位
        locationClient.setLocationOption(option); // 为定位客户端设置定位参数
    }

    @Override
    protected void loadData() {
        super.loadData();
        // 如果系统没有指定Title就使用自定义Title,否则由initTitleBar接口去设置Title
        if (!super.hasTitleBar()) {
            titleBar.setVisibility(View.GONE);
        }

        // Shown before the city list is requested. For the store request, onRequestStart skips
        // showing it again while it is still visible.
        LoadingManager.getInstance().show(this,0);
        storeRequest.getCityList(requestCallback); // 初始化城市列表以及对应的code
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means the fix succeeded. On failure the code is looked up for "", so
        // it is "" unless the map has an empty-name entry, and location keeps its earlier value.
        if (aMapLocation.getErrorCode() == 0) { // 定位成功
            location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            String city = aMapLocation.getCity();
            cityCode = cityCodeOf(city);
            cityText.setText(city);
            // Written to the shared LocationHelper, which initViews reads the next time this
            // screen opens.
            LocationHelper.getInstance().city = city;
            cityPicker.setLocationText(city);
        } else { // 定位失败
            cityCode = cityCodeOf("");
            cityPicker.setLocationText(getString(R.string.city_location_failure));
        }
        requestStores(); // 起始时请求
    }

    /**
     * 向服务器进行请求
     */
    private void requestStores() {
        // Without a fix, the latitude and longitude go out as empty strings.
        if (EmptyUtils.isEmpty(location)) {
            storeRequest.getStoreList(this, cityCode, "", "", pageIndex, requestCallback);
        } else {
            storeRequest.getStoreList(this, cityCode, String.valueOf(location.latitude),
                    String.valueOf(location.longitude), pageIndex, requestCallback);
        }
    }

    private ResponseCallback requestCallback = new ResponseCallback() {

        @Override
        public void onRequestStart(int requestId) {
            super.onRequestStart(requestId);
            if (requestId == 1002) { // 如果是拉取自提点
                // 只有在loading未显示时才显示
                if (!LoadingManager.getInstance().isShowing()) {
                    LoadingManager.getInstance().show(StoreActivity.this,0);
                }
            }
        }

        @Override
        public void onSucceed(int requestId, Object object) {
            super.onSucceed(requestId, object);
            if (!EmptyUtils.isEmpty(object)) {
                switch (requestId) {
                    case 1001:
                        AllCity city = (AllCity) object;
                        // A city name that appears in more than one group keeps the code of the
                        // last one seen.
                        for (Cities cities : city.citylist) {
                            for (City c : cities.citys) {
                                cityCodes.put(c.name, c.code);
                            }
                        }
                        break;
                    case 1002:
                        loadFailed = false;
                        StoreList storeList = (StoreList) object;
                        // On page 1, an empty list shows the empty view and resets the adapter,
                        // and a non-empty list replaces the adapter's stores. Either way the list
                        // scrolls back to the top. The end flag from the response goes to the
                        // adapter.
                        if (storeList.page == 1) { // 如果要显示第一页的数据
                            if (EmptyUtils.isEmpty(storeList.storelist)) {
                                emptyView.setVisibility(View.VISIBLE);
                                storeRecycler.setVisibility(View.GONE);
                                storeAdapter.reset();
                            } else {
                                emptyView.setVisibility(View.GONE);
                                storeRecycler.setVisibility(View.VISIBLE);
                                storeAdapter.setStores(storeList.storelist, storeList.end);
                            }
                            storeRecycler.scrollToPosition(0);
                        } else { // 要显示其他页的数据
                            storeAdapter.appendStores(storeList.storelist, storeList.end);
                        }
                        // Taken from the response, not from the request. For example, a response
                        // with page 2 sets pageIndex to 3 for the next load-more.
                        pageIndex = storeList.page + 1;
                        break;
                }
            }
        }

        @Override
        public void onFailed(int requestId, int responseCode, String message) {
            super.onFailed(requestId, responseCode, message);
            if (requestId == 1002) {
                // Marks the failure so the same city can be reselected to retry. It also resets
                // the adapter and toasts the server message.
                loadFailed = true;
                storeAdapter.reset();
                ToastUtil.showShort(message);
            }
        }

        @Override
        public void onResponseFinish(int commandId) {
            super.onResponseFinish(commandId);
            switch (commandId) {
                case 1001:
                    // Location starts only after the city-list request finishes, so cityCodeOf can
                    // resolve the located city name against the filled map.
                    locationClient.startLocation();
                    break;
                case 1002:
                   LoadingManager.getInstance().setVisible(StoreActivity.this, false);
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    private String cityCodeOf(String name) {
        String code = cityCodes.get(name);
        // Missing names become "", so cityCode is never null and the equals call at city selection
        // cannot throw.
        code = code == null ? "" : code;
        return code;
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current cityCode and the pageIndex advanced by the last successful
        // response.
        requestStores();
    }
}
