/*
 * Shows a store's delivery coverage on a 2D map. Loading the data turns on the map's location
 * layer, which makes the map call activate; that starts a single location fix, and its callback
 * fires the delivery-area request whether or not the fix succeeded. The response is drawn as one
 * filled polygon with a dashed outline per store. The requested store, or else the first entry,
 * also gets its name in the title and tip panel and a marker with a distance bubble. The fix is
 * stored in currentLatLng before the request is sent, which is what lets the marker show a
 * distance.
 */
package com.rt.market.fresh.address.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.RespDistributionArea;
import com.rt.market.fresh.address.bean.ShopAreaItem;
import com.rt.market.fresh.address.bean.ShopListItem;
import com.rt.market.fresh.application.AppConstants;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 查看配送范围Activity
 */
@Instrumented
public class DistributionScopeActivity extends BaseSearchActivity implements AMapLocationListener,LocationSource{
	/**当前门店的id */
	public final static String EXTRA_STORE_ID = "store_id";
	private MapView mapView;
	private TitleBar titleBar;
	private AMap aMap;
	private LinearLayout scopeTipLayout;
	private TextView storeNameView;
	private TextView storeAddressView;
	private AMapLocationClient locationClient;
	/**
	 * Set only by a successful fix; while null, the store marker shows a blank snippet instead of
	 * a distance.
	 */
	private LatLng currentLatLng = null;
	/**
	 * May stay null if the intent lacks the extra; it is passed to the area request as is and
	 * picks which returned store is shown in detail.
	 */
	private String storeId = null;

	public static void start(Context context, String storeId) {
		Intent intent = new Intent(context, DistributionScopeActivity.class);
		intent.putExtra(EXTRA_STORE_ID, storeId);
		context.startActivity(intent);
	}

	@Override
	protected void parseIntent(Bundle savedInstanceState, Intent intent) {
		super.parseIntent(savedInstanceState, intent);
		if (intent != null) {
			storeId = intent.getStringExtra(EXTRA_STORE_ID);
		}
		// 地图相关初始化和加载
		mapView = (MapView) findViewById(R.id.v_map);
		// The map view needs the saved state here, and it must also receive onResume, onPause,
		// onDestroy and onSaveInstanceState, which the lifecycle overrides below forward.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_distribution_scope;
	}
	
	@Override
	protected void setupTitleBar(TitleBar titleBar) {
		super.setupTitleBar(titleBar);
		this.titleBar = titleBar;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		scopeTipLayout = (LinearLayout) findViewById(R.id.layout_scope_tip);
		ImageView closeTipView = (ImageView) findViewById(R.id.img_close);
		storeNameView = (TextView) findViewById(R.id.tv_store_name);
		storeAddressView = (TextView) findViewById(R.id.tv_store_address);
		closeTipView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, DistributionScopeActivity.class);
				scopeTipLayout.setVisibility(View.GONE);
			}

		});
		// Records the page view with no position (-1) and no content.
		trackClick("1", "100158", -1, null);
	}

	/** init AMap obj */
	private void initMap() {
		// Runs once: after the first call aMap is non-null, so a repeated loadData does not
		// register the location source again.
		if (aMap == null && mapView != null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示，非必需设置。
			enableMyLocation();
		}
	}

	/**
	 * 判断是否已经打开GPS或NETWORK定位开关
	 */
	private boolean isLocationEnabled() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);
		// True only when GPS or network is in the enabled provider list and isProviderEnabled also
		// confirms it.
		if (providers.contains(LocationManager.GPS_PROVIDER)
				|| providers.contains(LocationManager.NETWORK_PROVIDER)) {
			boolean isGpsProvider = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetWorkProvider = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGpsProvider || isNetWorkProvider) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 启用定位图层
	 */
	private void enableMyLocation() {
		// Registering this activity makes the map call activate, which starts the location fix
		// that leads to the area request.
		aMap.setLocationSource(this);// 设置了定位的监听,这里要实现LocationSource接口
		// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位
		aMap.setMyLocationEnabled(true);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// 初始化地图
		initMap();
	}

	@Override
	protected void onResume() {
		 ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		super.onResume();
		mapView.onResume();
		 ActivityInfo.endResumeTrace(getClass().getName());
	}
	
	private void showStoreInfo(GlobalShopInfo shopInfo) {
		// An empty shop name falls back to the app name for both the title bar and the tip panel.
		boolean hasStoreName = !EmptyUtils.isEmpty(shopInfo.shopName);
		String storeName = hasStoreName ? shopInfo.shopName : getString(R.string.app_name);
		titleBar.setTitle(storeName);
		storeAddressView.setText(shopInfo.shopAddr);
		storeNameView.setText(storeName);
		addStoreMarker(storeName, shopInfo.shopLatitude, shopInfo.shopLongitude);
	}

	private void addStoreMarker(String storeName, String shopLatitude, String shopLongitude) {
		double storeLatitude = 0.0;
		double storeLongitude = 0.0;
		try {
			storeLatitude = Double.parseDouble(shopLatitude);
			storeLongitude = Double.parseDouble(shopLongitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Coordinates that fail to parse stay 0.0, so the marker is skipped; this check also skips
		// any latitude or longitude at or below zero.
		if (!(storeLatitude > 0 && storeLongitude > 0)) {
			return;
		}
		LatLng storeLatLng = new LatLng(storeLatitude, storeLongitude);
		MarkerOptions storeMarkerOptions = new MarkerOptions();
		storeMarkerOptions.position(storeLatLng);
		storeMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gaodepositioning));
		storeMarkerOptions.draggable(true);
		storeMarkerOptions.title(storeName);
		if (currentLatLng != null) {
			// The distance is converted from metres to km with one decimal place. For example,
			// 1234.5 m becomes 1.2345, which prints as "1.2km", and 150 km prints as ">99km".
			float dis = AMapUtils.calculateLineDistance(storeLatLng, currentLatLng) / 1000;
			DecimalFormat decimat = new DecimalFormat("#.#", AppConstants.decimalSymbols);
			String distance = decimat.format(dis);// 设置保留1位小数
			storeMarkerOptions.snippet("距离您："
					+ (dis > 99 ? ">99" : distance) + "km");
		} else {
			storeMarkerOptions.snippet("  ");
		}
		Marker m = aMap.addMarker(storeMarkerOptions);
		// 设置是否显示我的位置
		aMap.setMyLocationEnabled(true);
		// Centres the camera on the store and then zooms to level 14, so each call moves the view
		// to the latest store drawn.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(storeLatLng)); // 移动位置
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		// Every info window uses this custom bubble, and getInfoContents is never reached because
		// getInfoWindow returns a view.
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			View infoWindow = null;

			@Override
			public View getInfoWindow(Marker marker) {
				// One bubble view is inflated and then reused for every marker, with its texts
				// rewritten on each call.
				if (infoWindow == null) {
					infoWindow = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.view_store_info_bubble, null);
				}
				render(marker, infoWindow);
				return infoWindow;
			}

			private void render(Marker marker, View view) {
				// Expects the bubble layout's first child to be a LinearLayout holding the name
				// TextView and then the distance TextView.
				LinearLayout layoutView = (LinearLayout) ((ViewGroup) view).getChildAt(0);
				TextView nameView = (TextView) layoutView.getChildAt(0);
				TextView distanceView = (TextView) layoutView.getChildAt(1);
				nameView.setText(marker.getTitle());
				distanceView.setText(marker.getSnippet());
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}

		});
		// Opens the bubble at once, without waiting for a tap.
		m.showInfoWindow();
	}

	private void drawDistributionArea(RespDistributionArea respShopAreas) {
		if (respShopAreas == null) {
			return;
		}
		// A null map or an empty shop list draws nothing and leaves the title and tip panel
		// unchanged.
		if (EmptyUtils.isEmpty(respShopAreas.shopList) || aMap == null) {
			return;
		}
		boolean isStoreIdEmpty = EmptyUtils.isEmpty(storeId);
		boolean isShowStoreDetail = false;
		HashSet<String> shopIdSet = new HashSet<String>();
		for (ShopListItem shopListItem : respShopAreas.shopList) {
			// Skips repeated shop ids. Entries whose shopInfo is null are never skipped and never
			// recorded, so each of them is drawn.
			if (shopListItem.shopInfo != null && shopIdSet.contains(shopListItem.shopInfo.shopId)) {
				continue;
			}
			// A match with the requested id shows that store's details. Because repeated ids are
			// skipped, each store id can match only once.
			if (!isStoreIdEmpty && shopListItem.shopInfo != null
					&& !EmptyUtils.isEmpty(shopListItem.shopInfo.shopId)
					&& shopListItem.shopInfo.shopId.equals(storeId)) {
				isShowStoreDetail = true;
				showStoreInfo(shopListItem.shopInfo);
			}
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.width(2).color(
					ContextCompat.getColor(this, R.color.color_ec688d));
			polylineOptions.setDottedLine(true);

			PolygonOptions polygonOptions = new PolygonOptions();
			// A stroke colour of 0 hides the polygon's own edge, so the dashed polyline serves as
			// the visible border over the translucent pink fill.
			polygonOptions.strokeWidth(1).strokeColor(0).fillColor(Color.argb(127, 255, 211, 223));
			for (ShopAreaItem item : shopListItem.shopArea) {
				// A vertex that fails to parse is left out of both shapes, and the remaining
				// vertices are still drawn.
				try {
					double shopLat = Double.parseDouble(item.latitude);
					double shopLng = Double.parseDouble(item.longitude);
					LatLng latLngItem = new LatLng(shopLat, shopLng);
					polylineOptions.add(latLngItem);
					polygonOptions.add(latLngItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 首尾相连，闭合边界线
			if (!EmptyUtils.isEmpty(polylineOptions.getPoints())) {
				// Appending the first point closes the dashed outline: points A, B, C become A, B,
				// C, A.
				polylineOptions.add(polylineOptions.getPoints().get(0));
			}

			aMap.addPolyline(polylineOptions);
			aMap.addPolygon(polygonOptions);
			if (shopListItem.shopInfo != null) {
				// The id is recorded only after drawing, so the first entry with a given id is the
				// one drawn.
				shopIdSet.add(shopListItem.shopInfo.shopId);
			}
		}
		// If no entry matched storeId, including when storeId is empty, the first entry's shop is
		// shown, provided its shopInfo is not null.
		if (!isShowStoreDetail && respShopAreas.shopList.size() >= 1) {
			GlobalShopInfo shopInfo = respShopAreas.shopList.get(0).shopInfo;
			if (shopInfo != null) {
				showStoreInfo(shopInfo);
			}
		}
	}

	@Override
	protected void onPause() {
		 ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	private void trackClick(String trackType, String pageCol, int position, String content) {
		// Every event is filed under page id "44". The column position is added only when it is
		// not -1, and the content only when it is not null.
		Track track = new Track();
		track.setTrack_type(trackType)
				.setPage_id("44")
				.setPage_col(pageCol);

		if (position != -1) {
			track.setCol_position(String.valueOf(position));
		}

		if (content != null) {
			track.setCol_pos_content(content);
		}

		TrackHelper.recordTrack(track);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The null check makes sure only one client is created and started, even if the map
		// activates the source again.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(AppContext.getContext());
			AMapLocationClientOption locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// A single fix is requested, so onLocationChanged is expected once per client start
			// and the area request fires once.
			locationOption.setOnceLocation(true);

			// 设置定位参数
			locationClient.setLocationOption(locationOption);

			locationClient.startLocation();
		}

	}

	@Override
	public void deactivate() {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Only error code 0 counts as a fix. On any other result currentLatLng keeps its
			// earlier value and the city is left unchanged.
			if (amapLocation.getErrorCode() == 0) {
			    currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			    LocationHelper.getInstance().city = amapLocation.getCity();
			}
		}
		// The area request runs even when the fix is null or failed, so the coverage is still
		// drawn, just without a distance.
		requestDistributionArea();
	}

	private void requestDistributionArea() {
		AddressApi addressApi = new AddressApi();
        // The second argument is passed as null. A successful response goes straight to drawing,
        // and a failure shows the server's message as a toast.
        addressApi.getDistributionArea(storeId, null, new ResponseCallback() {
            @Override
            public void onSucceed(int code, Object obj) {
            	RespDistributionArea respShopAreas = (RespDistributionArea) obj;
            	super.onSucceed(code, respShopAreas);
        		drawDistributionArea(respShopAreas);
            }

            @Override
            public void onFailed(int code, int errorCode, String message) {
                super.onFailed(code, errorCode, message);
                ToastUtil.showShort(message);
            }
            
            @Override
            public void onRequestStart(int code) {
            	super.onRequestStart(code);
            	// The loading indicator shown here is closed in onResponseFinish.
            	LoadingManager.getInstance().show(DistributionScopeActivity.this, 0);
            }
            
            @Override
            public void onResponseFinish(int code) {
            	super.onResponseFinish(code);
            	LoadingManager.getInstance().dismiss(DistributionScopeActivity.this, true);
            }
        });
		
	}
}
