package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.adapter.NearbyLocationAdapter;
import com.rt.market.fresh.address.api.AddressApi;
import com.rt.market.fresh.address.bean.GpsListRespInfo;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.bean.RespIsDistributionList;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 搜索地址：在当前城市内按关键字搜索poi，标出可配送的；
 * 选地址表单的位置时回传 poiItem，否则切换到该位置的门店
 */
public class HomeAddressSearchActivity extends BaseSearchActivity implements PoiSearch.OnPoiSearchListener,
        NearbyLocationAdapter.NearLocItemClickListener {

    private static final int PAGE_SIZE = 20;

    private String cityName;
    private int requestCode = -1;
    private RecyclerView resultList;
    private View emptyView;
    private NearbyLocationAdapter adapter;
    private AddressApi addressApi = new AddressApi();
    private PoiSearch.Query query;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_address_search;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            cityName = intent.getStringExtra("curCityName");
            requestCode = intent.getIntExtra("REQUEST_CODE", -1);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.address_search_title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        EditText searchEdit = (EditText) findViewById(R.id.ed_has_search);
        resultList = (RecyclerView) findViewById(R.id.rv_has_result);
        emptyView = findViewById(R.id.layout_has_no_data);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NearbyLocationAdapter(this);
        adapter.setListener(this);
        resultList.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        if (EmptyUtils.isEmpty(keyword)) {
            showResult(null, null);
            return;
        }
        query = new PoiSearch.Query(keyword, "", cityName);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(1);
        query.setCityLimit(!EmptyUtils.isEmpty(cityName));
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        if (resultCode != 1000 || poiResult == null || poiResult.getQuery() != query) {
            return;
        }
        final List<PoiItem> poiItems = poiResult.getPois();
        if (EmptyUtils.isEmpty(poiItems)) {
            showResult(null, null);
            return;
        }
        addressApi.queryDistributionByPois(poiItems, new ResponseCallback() {
            @Override
            public void onSucceed(int taskId, Object result) {
                super.onSucceed(taskId, result);
                RespIsDistributionList resp = (RespIsDistributionList) result;
                List<HomeAddressNearLocItem> items = new ArrayList<>();
                if (resp != null && resp.gpsListRes != null) {
                    for (GpsListRespInfo info : resp.gpsListRes) {
                        HomeAddressNearLocItem item = new HomeAddressNearLocItem();
                        item.addrMap = info.addrMap;
                        item.adCode = info.gdDistrictCode;
                        item.latitude = LocationHelper.parseCoordinate(info.latitude);
                        item.longitude = LocationHelper.parseCoordinate(info.longitude);
                        item.title = info.title;
                        item.shopId = info.warehouseCode;
                        item.deliveryType = info.deliveryType;
                        item.enable = "1".equals(info.deliveryType) && !EmptyUtils.isEmpty(info.warehouseCode);
                        items.add(item);
                    }
                }
                showResult(items, poiItems);
            }

            @Override
            public void onFailed(int taskId, int errorCode, String message) {
                super.onFailed(taskId, errorCode, message);
                showResult(null, null);
            }
        });
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    private void showResult(List<HomeAddressNearLocItem> items, List<PoiItem> poiItems) {
        boolean empty = EmptyUtils.isEmpty(items);
        adapter.setData(empty ? new ArrayList<HomeAddressNearLocItem>() : items, empty ? new ArrayList<PoiItem>() : poiItems);
        adapter.notifyDataSetChanged();
        resultList.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(HomeAddressNearLocItem item, PoiItem poiItem) {
        if (requestCode == LocationAddressActivity.REQUEST_SELECT) {
            // 为地址表单选位置
            setResult(Activity.RESULT_OK, new Intent().putExtra("poiItem", poiItem));
            finish();
            return;
        }
        if (!item.enable) {
            ToastUtil.showShort(R.string.home_address_select_toast_near_not_in_loc);
            return;
        }
        addressApi.checkDistributionByLocation(null, item.latitude + "", item.longitude + "", item.addrMap, item.adCode,
                new ResponseCallback<RespIsDistribution>() {
                    @Override
                    public void onSucceed(int taskId, RespIsDistribution resp) {
                        super.onSucceed(taskId, resp);
                        if (resp != null && resp.shopInfo != null && resp.location != null) {
                            LocationHelper.getInstance().setShopFromLocation(resp.shopInfo, resp.location);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showShort(R.string.home_address_select_toast_near_not_in_loc);
                        }
                    }

                    @Override
                    public void onFailed(int taskId, int errorCode, String message) {
                        super.onFailed(taskId, errorCode, message);
                        ToastUtil.showShort(message);
                    }
                });
    }
}
