/*
 * Lets the user pick the delivery location for the home screen. It merges a device location fix,
 * the user's saved addresses and nearby points of interest into one list, and when a row is chosen
 * it asks the server whether a shop delivers there. initViews wires the search box, the
 * new-address button and the city fragment. loadData then starts the location client and, for a
 * logged-in user, fetches saved addresses. The address callback and LocationChangedListener both
 * write into the shared fields currentLocation, myAddresses and nearLocations, and each calls
 * refreshListItems, which rebuilds the list from whatever has arrived so far. A successful
 * distribution check stores the shop in the LocationHelper singleton and finishes the activity;
 * results from child screens are handled in onActivityResult.
 */
package com.rt.market.fresh.address.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.adapter.builder.AddressItemBuilder;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.BaseHomeAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressLocMoreLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocMoreItem;
import com.rt.market.fresh.address.bean.HomeAddressTitleItem;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.city.CityListFragment;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * Implements the adapter's action listener, so every row tap in the list comes back to one of the
 * on...Click callbacks below.
 */
@Instrumented
public class HomeSelectAddressActivity extends BaseSearchActivity implements AddressItemBuilder.AddressItemActionListener {
    /**
     * Request codes for the child screens. The call sites and onActivityResult use the literal
     * values rather than these constants, so the two must keep the same numbers.
     */
    public static final int REQUEST_ADD_ADDRESS = 1001;
    public static final int REQUEST_EDIT_ADDRESS = 1002;
    public static final int REQUEST_LOCATION_ADDRESS = 1004;
    public static final int REQUEST_LOGIN = 10011;
    public static final int REQUEST_SEARCH_ADDRESS = 1003;
    public static final String EMPTY_STRING = "";
    private AddressItemBuilder adapter;
    /**
     * Latest location fix wrapped as a list row. It is null until the first location callback, so
     * refreshListItems leaves out the location row until then.
     */
    private HomeAddressLoactionItem currentLocation;
    /**
     * Icon that spins during a manual refresh. Only onLocationImageClick sets it, so it stays null
     * if the user never taps refresh.
     */
    private ImageView refreshIcon;
    private AddressApi presenter = new AddressApi();
    private List<HomeAddressNearLocItem> nearLocations = new ArrayList<>();
    private List<HomeAddressAddressItem> myAddresses = new ArrayList();
    /**
     * Rows handed to the adapter. refreshListItems clears and refills this list on every call.
     */
    private List<BaseHomeAddressItem> listItems = new ArrayList();
    private TitleBar titleBar = null;
    /**
     * A single reused instance, inserted at index 1 by refreshListItems when no nearby points
     * exist.
     */
    private HomeAddressLocMoreLoactionItem moreLocationItem = new HomeAddressLocMoreLoactionItem();
    private TextView cityText = null;
    /**
     * Starts false and is set by each location callback: false for error codes 12 and 13, true for
     * any other code. onLocationImageClick reads it to choose between refreshing and showing the
     * settings dialog.
     */
    private boolean locationReady = false;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    private CityListFragment cityFragment = null;
    /**
     * Set the first time refreshListItems runs with no nearby points. After that, the
     * more-location row is allowed even for users with several saved addresses.
     */
    private boolean addressListLoaded = false;
    /**
     * Makes sure only the first successful fix writes the city into cityText and pendingText.
     * Later fixes update only LocationHelper.city and the fragment label.
     */
    boolean cityLocated = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_select_address;
    }

    @Override
    protected void initViews() {
        // Records a track event of type 1 as soon as the views are built.
        trackClick("1", "", -1, null);
        this.cityText = (TextView) findViewById(R.id.tv_hsa_city_choose);
        ClearEditText etSearch = (ClearEditText) findViewById(R.id.ed_search);
        RecyclerView rvContent = (RecyclerView) findViewById(R.id.rv_content);
        Button btnNewAddress = (Button) findViewById(R.id.btn_new_address);
        View flCity = findViewById(R.id.fl_hsa_city);
        etSearch.setClearEnable(true);
        rvContent.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
        this.adapter = new AddressItemBuilder(AppContext.getContext(), this);
        rvContent.setAdapter(this.adapter);
        // The city label and pendingText both start from the city cached in LocationHelper, or are
        // empty when no city is cached.
        this.cityText.setText(EmptyUtils.isEmpty(LocationHelper.getInstance().city) ? "" : LocationHelper.getInstance().city);
        LocationHelper.getInstance().pendingText = EmptyUtils.isEmpty(LocationHelper.getInstance().city) ? "" : LocationHelper.getInstance().city;
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeSelectAddressActivity.class);
                Intent intent = new Intent(HomeSelectAddressActivity.this, HomeAddressSearchActivity.class);
                // Passes pendingText as curCityName, so the search screen starts in the city
                // currently shown here.
                intent.putExtra("curCityName", EmptyUtils.isEmpty(LocationHelper.getInstance().pendingText) ? "" : LocationHelper.getInstance().pendingText);
                // 1003 is REQUEST_SEARCH_ADDRESS; an OK result from the search screen finishes
                // this activity with RESULT_OK.
                HomeSelectAddressActivity.this.startActivityForResult(intent, 1003);
                if (HomeSelectAddressActivity.this.titleBar != null) {
                    // 8 is View.GONE. onResume shows the title bar again with 0 (View.VISIBLE)
                    // when the user comes back.
                    HomeSelectAddressActivity.this.titleBar.setVisibility(8);
                }
                HomeSelectAddressActivity.this.trackClick("2", "", -1, null);
            }
        });
        btnNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeSelectAddressActivity.class);
                HomeSelectAddressActivity.this.trackClick("2", "", -1, null);
                // The add screen opens only when checkLoginForResult returns true. The 10011
                // request code is handled in onActivityResult, which opens AddAddressActivity if
                // the user is logged in on return.
                if (UserSession.getInstance().checkLoginForResult(HomeSelectAddressActivity.this, 10011)) {
                    AddAddressActivity.startForAdd(HomeSelectAddressActivity.this, 1001);
                }
            }
        });
        // The fragment gets the same AddressApi instance, the city TextView, the panel it is added
        // into and that panel's parent as its anchor. Its location label falls back to the failure
        // string when no city is cached.
        this.cityFragment = new CityListFragment();
        this.cityFragment.showListFragment(this.presenter);
        this.cityFragment.bindCityTextView(this.cityText);
        this.cityFragment.setPanel(flCity);
        this.cityFragment.setAnchorView((View) flCity.getParent());
        this.cityFragment.setLocationText(EmptyUtils.isEmpty(LocationHelper.getInstance().city) ? getString(R.string.city_location_failure) : LocationHelper.getInstance().city);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_hsa_city, this.cityFragment);
        ft.commit();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Location is always requested, but saved addresses are fetched only for a logged-in user,
        // so a guest's list holds only the location and nearby rows.
        refreshLocation();
        if (UserSession.getInstance().isLoggedIn()) {
            loadMyAddresses();
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.address_home_select_address_title);
        this.titleBar = titleBar;
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        if (this.titleBar != null) {
            this.titleBar.setVisibility(0);
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    private void loadMyAddresses() {
        // Cleared before the request, so if the request fails the rebuilt list simply has no
        // saved-address section.
        this.myAddresses.clear();
        this.presenter.getAddressList(2, null, new ResponseCallback<RespAddressList>() {
            @Override
            public void onSucceed(int reqId, RespAddressList resp) {
                super.onSucceed(reqId, resp);
                if (resp.addrList != null && resp.addrList.size() > 0) {
                    for (AddressInfo addressInfo : resp.addrList) {
                        // Marks as selected the row whose addrId equals the address id currently
                        // held by LocationHelper.
                        boolean isSelected = LocationHelper.getInstance().getAddressId().equals(addressInfo.addrId);
                        HomeAddressAddressItem item = new HomeAddressAddressItem(addressInfo, isSelected);
                        HomeSelectAddressActivity.this.myAddresses.add(item);
                    }
                    ((HomeAddressAddressItem) HomeSelectAddressActivity.this.myAddresses.get(HomeSelectAddressActivity.this.myAddresses.size() - 1)).hasDivider = false;
                }
                // Passes true, so a rebuild triggered by the address request never inserts the
                // more-location row.
                HomeSelectAddressActivity.this.refreshListItems(true);
            }

            @Override
            public void onFailed(int reqId, int errorCode, String errorMessage) {
                super.onFailed(reqId, errorCode, errorMessage);
                HomeSelectAddressActivity.this.refreshListItems(true);
            }

            @Override
            public void onRequestStart(int reqId) {
                super.onRequestStart(reqId);
            }

            @Override
            public void onResponseFinish(int reqId) {
                super.onResponseFinish(reqId);
            }
        });
    }

    private void refreshLocation() {
        startLocating();
    }

    /**
     * Builds rows in a fixed order: location row, then a title and the saved addresses, then a
     * title, the nearby points and a "more" row. With 5 nearby points, the nearby section becomes
     * title, items 0 to 2 and the more row, which is 5 rows. isMyAdressCallback is true only when
     * the call comes from loadMyAddresses.
     */
    private void refreshListItems(boolean isMyAdressCallback) {
        this.listItems.clear();
        if (this.currentLocation != null) {
            this.listItems.add(this.currentLocation);
        }
        if (this.myAddresses != null && this.myAddresses.size() > 0) {
            this.listItems.add(new HomeAddressTitleItem(getString(R.string.home_address_select_title_my_address)));
            this.listItems.addAll(this.myAddresses);
            this.myAddresses.get(this.myAddresses.size() - 1).hasDivider = false;
        }
        if (this.nearLocations != null && this.nearLocations.size() > 0) {
            this.listItems.add(new HomeAddressTitleItem(getString(R.string.home_address_select_title_near_address)));
            // Only the first three nearby addresses are listed directly
            if (this.nearLocations.size() <= 3) {
                this.listItems.addAll(this.nearLocations);
            } else {
                this.listItems.add(this.nearLocations.get(0));
                this.listItems.add(this.nearLocations.get(1));
                this.listItems.add(this.nearLocations.get(2));
            }
            this.listItems.add(new HomeAddressNearLocMoreItem());
        } else {
            // True for a guest, for a user with at most one saved address, or once
            // addressListLoaded is set. Example: a logged-in user with 3 addresses gets false on
            // the first empty-nearby rebuild, the flag is then set, and the next location-driven
            // rebuild inserts the row.
            boolean isAddListEnable = !UserSession.getInstance().isLoggedIn() || this.myAddresses.size() <= 1 || this.addressListLoaded;
            if (!EmptyUtils.isEmpty(this.listItems) && (this.listItems.get(0) instanceof HomeAddressLoactionItem) && !isMyAdressCallback && isAddListEnable) {
                this.listItems.add(1, this.moreLocationItem);
            }
            // Set on every pass through this branch, including passes from the address callback.
            this.addressListLoaded = true;
        }
        // The adapter always receives the complete list, never a partial update.
        this.adapter.buildItems(this.listItems);
    }

    private void startLocateAnimation(ImageView targetView) {
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.location_icon_refresh);
        // A linear interpolator keeps the refresh icon spinning at a constant speed.
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            targetView.startAnimation(animation);
        }
    }

    private void stopLocateAnimation(ImageView targetView) {
        targetView.clearAnimation();
    }

    /**
     * On the first call, creates the client with high-accuracy mode, address lookup, a 600000 ms
     * interval and no Wi-Fi scan or mock locations. On later calls, a running client is stopped
     * first and then started again with whatever options are currently set.
     */
    private void startLocating() {
        if (this.locationClient == null) {
            this.locationClient = new AMapLocationClient(getApplicationContext());
            this.locationOption = new AMapLocationClientOption();
            this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            this.locationOption.setNeedAddress(true);
            this.locationOption.setInterval(600000L);
            this.locationOption.setWifiScan(false);
            this.locationOption.setMockEnable(false);
            this.locationClient.setLocationOption(this.locationOption);
            this.locationClient.setLocationListener(new LocationChangedListener());
        } else if (this.locationClient.isStarted()) {
            this.locationClient.stopLocation();
        }
        try {
            // If starting fails, the exception is printed and the refresh spinner is stopped, so
            // the icon does not keep turning.
            this.locationClient.startLocation();
        } catch (Exception e) {
            stopLocateAnimation(this.refreshIcon);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the resultCode is. AddAddressActivity is opened with plain startActivity
        // here, so its result never comes back under 1001.
        if (requestCode == 10011 && UserSession.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, AddAddressActivity.class));
        }
        // -1 is RESULT_OK. A successful add or edit finishes this screen without a result, while
        // search and location picks set RESULT_OK first.
        if (resultCode == -1) {
            if (requestCode == 1001 || requestCode == 1002) {
                finish();
            }
            if (requestCode == 1003) {
                setResult(-1);
                finish();
            }
            if (requestCode == 1004) {
                setResult(-1);
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Copies the displayed city into pendingText on return, so the next search starts from the
        // city shown, which may have been changed through the city fragment.
        LocationHelper.getInstance().pendingText = this.cityText.getText().toString();
    }

    private void showLocationDeniedDialog() {
        // The positive button opens the system settings screen and the negative button only closes
        // the dialog; both record a type 2 track event.
        new MaterialDialog.Builder(this).title((CharSequence) getResources().getString(R.string.address_home_select_address_dialog_loc_title)).content(getResources().getString(R.string.address_home_select_address_dialog_loc_content)).positiveText(getResources().getString(R.string.address_home_select_address_dialog_loc_ok)).negativeText(getResources().getString(R.string.address_home_select_address_dialog_loc_cancel)).positiveColorRes(R.color.color_009888).negativeColorRes(R.color.color_009888).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
                HomeSelectAddressActivity.this.startActivity(new Intent("android.settings.SETTINGS"));
                HomeSelectAddressActivity.this.trackClick("2", "", -1, null);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
                HomeSelectAddressActivity.this.trackClick("2", "", -1, null);
            }
        }).show();
        // A type 6 event is recorded as soon as the dialog is shown.
        trackClick("6", "", -1, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in startLocating.
        this.locationClient.onDestroy();
    }

    @Override
    public void onLocationImageClick(ImageView refreshbt, HomeAddressLoactionItem switchL) {
        // locationReady is false before the first fix arrives and after a code 12 or 13 reply. In
        // those cases a tap shows the settings dialog instead of refreshing.
        if (this.locationReady) {
            ImageView refreshImg = refreshbt;
            startLocateAnimation(refreshImg);
            this.refreshIcon = refreshImg;
            // Shortens the interval to 2000 ms for this refresh. LocationChangedListener sets it
            // back to 600000 ms on the next fix.
            this.locationOption.setInterval(2000L);
            this.locationClient.setLocationOption(this.locationOption);
            startLocating();
        } else if (!isFinishing()) {
            showLocationDeniedDialog();
        }
    }

    @Override
    public void onMoreClick() {
        // Both onMoreClick and onRefresh open LocationAddressActivity with 1004; an OK result
        // finishes this screen with RESULT_OK.
        LocationAddressActivity.startForResult(this, 1004);
        trackClick("2", "", -1, null);
    }

    @Override
    public void onAddressClick(AddressInfo addressInfo) {
        switchAddress(addressInfo);
        trackClick("2", "", -1, null);
    }

    @Override
    public void onAddressDelete(AddressInfo addressInfo) {
        // Opens the edit screen with request code 1002; a successful edit finishes this activity.
        AddAddressActivity.startForEdit(this, addressInfo, 1002);
        trackClick("2", "", -1, null);
    }

    @Override
    public void onLocationItemClick(HomeAddressLoactionItem addressLoaction) {
        // Only a fix with error code 0 is sent for checking; taps on a failed fix do nothing.
        if (addressLoaction.aMapLocation != null && addressLoaction.aMapLocation.getErrorCode() == 0) {
            this.presenter.checkDistributionByLocation(null, addressLoaction.aMapLocation.getLatitude() + "", addressLoaction.aMapLocation.getLongitude() + "", addressLoaction.loactionName, addressLoaction.aMapLocation.getAdCode(), new ResponseCallback<RespIsDistribution>() {
                @Override
                public void onSucceed(int reqId, RespIsDistribution resp) {
                    super.onSucceed(reqId, resp);
                    // A missing shop or an empty shopId means the server found no delivering shop.
                    // The code shows a toast and stays on this screen.
                    if (resp.shopInfo == null || EmptyUtils.isEmpty(resp.shopInfo.shopId)) {
                        ToastUtil.showShort("地址不在配送范围");
                        return;
                    }
                    // The activity finishes, and then the shop and location from the response are
                    // stored in LocationHelper.
                    HomeSelectAddressActivity.this.finish();
                    LocationHelper.getInstance().setShopFromLocation(resp.shopInfo, resp.location);
                }

                @Override
                public void onFailed(int reqId, int errorCode, String errorDesc) {
                    super.onFailed(reqId, errorCode, errorDesc);
                    ToastUtil.showShort(errorDesc);
                }

                @Override
                public void onRequestStart(int reqId) {
                    super.onRequestStart(reqId);
                    // The loading overlay is shown when the request starts and dismissed in
                    // onResponseFinish.
                    LoadingManager.getInstance().show(HomeSelectAddressActivity.this, 0);
                }

                @Override
                public void onResponseFinish(int reqId) {
                    super.onResponseFinish(reqId);
                    LoadingManager.getInstance().dismiss(HomeSelectAddressActivity.this, true);
                }
            });
        }
    }

    @Override
    public void onNearLocClick(HomeAddressNearLocItem nearLocItem) {
        trackClick("2", "", -1, null);
        // A disabled nearby point only shows a toast and sends no request.
        if (nearLocItem.enable) {
            this.presenter.checkDistributionByLocation(null, nearLocItem.latitude + "", nearLocItem.longitude + "", nearLocItem.addrMap, nearLocItem.adCode, new ResponseCallback<RespIsDistribution>() {
                @Override
                public void onSucceed(int reqId, RespIsDistribution resp) {
                    super.onSucceed(reqId, resp);
                    // Here success needs both shopInfo and location to be present; otherwise
                    // nothing is shown and the screen stays open.
                    if (resp.shopInfo != null && resp.location != null) {
                        HomeSelectAddressActivity.this.finish();
                        LocationHelper.getInstance().setShopFromLocation(resp.shopInfo, resp.location);
                    }
                }

                @Override
                public void onFailed(int reqId, int errorCode, String errorDesc) {
                    // Unlike the other callbacks, this failure path shows a fixed message instead
                    // of the server's description and does not call super.
                    ToastUtil.showShort("切换地址失败");
                }

                @Override
                public void onRequestStart(int reqId) {
                    super.onRequestStart(reqId);
                    LoadingManager.getInstance().show(HomeSelectAddressActivity.this, 0);
                }

                @Override
                public void onResponseFinish(int reqId) {
                    super.onResponseFinish(reqId);
                    LoadingManager.getInstance().dismiss(HomeSelectAddressActivity.this, true);
                }
            });
            return;
        }
        ToastUtil.showShort(R.string.home_address_select_toast_near_not_in_loc);
    }

    @Override
    public void onRefresh() {
        LocationAddressActivity.startForResult(this, 1004);
        trackClick("2", "", -1, null);
    }

    private void switchAddress(AddressInfo addressInfo) {
        // A null address is ignored, with no request and no feedback.
        if (addressInfo != null) {
            this.presenter.checkAddressDistribution(addressInfo.addrId, new ResponseCallback<RespIsDistribution>() {
                @Override
                public void onSucceed(int reqId, RespIsDistribution resp) {
                    super.onSucceed(reqId, resp);
                    if (resp.shopInfo == null || EmptyUtils.isEmpty(resp.shopInfo.shopId)) {
                        String error = "当前地址不支持配送";
                        ToastUtil.showShort(error);
                        return;
                    }
                    HomeSelectAddressActivity.this.finish();
                    // Stores the shop together with the saved address itself rather than a raw
                    // location, using setShopFromAddress.
                    LocationHelper.getInstance().setShopFromAddress(resp.shopInfo, addressInfo);
                }

                @Override
                public void onFailed(int reqId, int errorCode, String errorDesc) {
                    super.onFailed(reqId, errorCode, errorDesc);
                    ToastUtil.showShort(errorDesc);
                }

                @Override
                public void onRequestStart(int reqId) {
                    super.onRequestStart(reqId);
                    LoadingManager.getInstance().show(HomeSelectAddressActivity.this, 0);
                }

                @Override
                public void onResponseFinish(int reqId) {
                    super.onResponseFinish(reqId);
                    LoadingManager.getInstance().dismiss(HomeSelectAddressActivity.this, true);
                }
            });
        }
    }

    /**
     * Handles every fix, whether started by startLocating or a manual refresh. Each fix resets the
     * long interval, replaces currentLocation, updates readiness and the city labels, refreshes
     * nearby points and rebuilds the list.
     */
    private class LocationChangedListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (HomeSelectAddressActivity.this.refreshIcon != null) {
                HomeSelectAddressActivity.this.stopLocateAnimation(HomeSelectAddressActivity.this.refreshIcon);
            }
            HomeSelectAddressActivity.this.locationOption.setInterval(600000L);
            HomeSelectAddressActivity.this.locationClient.setLocationOption(HomeSelectAddressActivity.this.locationOption);
            HomeSelectAddressActivity.this.currentLocation = new HomeAddressLoactionItem(aMapLocation);
            // Error codes 12 and 13 mean location is not available at all
            if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {
                HomeSelectAddressActivity.this.locationReady = false;
                HomeSelectAddressActivity.this.cityFragment.setLocationText(HomeSelectAddressActivity.this.getString(R.string.city_location_failure));
                LocationHelper.getInstance().pendingText = "";
                HomeSelectAddressActivity.this.cityText.setText("");
            } else {
                // Any other code, including other error codes, counts as ready, so the refresh
                // button stays usable.
                HomeSelectAddressActivity.this.locationReady = true;
            }
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Only the first successful fix fills cityText and pendingText.
                // LocationHelper.city and the fragment label below are updated on every successful
                // fix.
                if (!HomeSelectAddressActivity.this.cityLocated) {
                    HomeSelectAddressActivity.this.cityLocated = true;
                    HomeSelectAddressActivity.this.cityText.setText(HomeSelectAddressActivity.this.currentLocation.aMapLocation.getCity());
                    LocationHelper.getInstance().pendingText = HomeSelectAddressActivity.this.currentLocation.aMapLocation.getCity();
                }
                LocationHelper.getInstance().city = HomeSelectAddressActivity.this.currentLocation.aMapLocation.getCity();
                HomeSelectAddressActivity.this.cityFragment.setLocationText(HomeSelectAddressActivity.this.currentLocation.aMapLocation.getCity());
                // Searches with an empty keyword around the fix's coordinates in its city. Both
                // callbacks replace nearLocations and rebuild the list again with false.
                LocationHelper.getInstance().searchNearbyPoi("", aMapLocation.getCity(), new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 10, AppContext.getContext(), null, new LocationHelper.PoiCallback() {
                    @Override
                    public void onResult(List<HomeAddressNearLocItem> poiList, List<PoiItem> poiItemList) {
                        HomeSelectAddressActivity.this.nearLocations.clear();
                        HomeSelectAddressActivity.this.nearLocations.addAll(poiList);
                        HomeSelectAddressActivity.this.refreshListItems(false);
                    }

                    @Override
                    public void onEmpty() {
                        HomeSelectAddressActivity.this.nearLocations.clear();
                        HomeSelectAddressActivity.this.refreshListItems(false);
                    }
                });
            } else {
                // On a failed fix, the city labels and the nearby list are cleared, so the rebuild
                // below shows only the location row and any saved addresses.
                HomeSelectAddressActivity.this.cityFragment.setLocationText(HomeSelectAddressActivity.this.getString(R.string.city_location_failure));
                LocationHelper.getInstance().pendingText = "";
                HomeSelectAddressActivity.this.cityText.setText("");
                HomeSelectAddressActivity.this.nearLocations.clear();
            }
            // Rebuilds at once with the data already held. The nearby search above answers later
            // and triggers a second rebuild.
            HomeSelectAddressActivity.this.refreshListItems(false);
        }
    }

    /**
     * Builds a Track for page id "5". Position is set only when it is not -1, and content only
     * when it is not null. Every call in this class passes "", -1 and null, so only the type and
     * an empty page_col are ever sent.
     */
    private void trackClick(String track_type, String page_col, int position, String colContent) {
        Track trackBean = new Track();
        trackBean.setTrack_type(track_type).setPage_id("5").setPage_col(page_col);
        if (position != -1) {
            trackBean.setCol_position(String.valueOf(position));
        }
        if (colContent != null) {
            trackBean.setCol_pos_content(colContent);
        }
        TrackHelper.recordTrack(trackBean);
    }
}
