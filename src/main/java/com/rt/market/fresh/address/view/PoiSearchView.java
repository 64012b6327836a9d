package com.rt.market.fresh.address.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

/**
 * 按输入的详细地址搜索城市内的poi并列在容器里，点选一项回调；
 * 搜不到poi时对输入内容做地理编码，回调编码出的位置
 */
public class PoiSearchView implements PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener {

    private static final int PAGE_SIZE = 20;
    // 输入停顿后再搜索
    private static final long SEARCH_DELAY = 500;

    private Context context;
    private Callback callback;
    private ArrayAdapter<String> adapter;
    private ArrayList<PoiItem> poiItems = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSearch;
    private String keyword;
    private String city;

    public PoiSearchView(Context context, ViewGroup container, Callback callback) {
        this.context = context;
        this.callback = callback;
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PoiSearchView.this.callback != null && position < poiItems.size()) {
                    PoiSearchView.this.callback.onPoiSelected(poiItems.get(position));
                }
            }
        });
        container.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 输入中搜索：输入停顿后再搜
     */
    public void searchPoi(final String keyword, final String city) {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new Runnable() {
            @Override
            public void run() {
                searchPoiNow(keyword, city);
            }
        };
        handler.postDelayed(pendingSearch, SEARCH_DELAY);
    }

    /**
     * 立即搜索
     */
    public void searchPoiNow(String keyword, String city) {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }
        this.keyword = keyword;
        this.city = city;
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(1);
        query.setCityLimit(true);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        poiItems = rCode == 1000 && result != null && result.getPois() != null ? result.getPois() : new ArrayList<PoiItem>();
        adapter.clear();
        for (PoiItem item : poiItems) {
            adapter.add(item.getTitle() + " " + item.getSnippet());
        }
        adapter.notifyDataSetChanged();
        if (callback == null) {
            return;
        }
        if (poiItems.isEmpty()) {
            callback.onPoiSearchEmpty();
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(this);
            geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(keyword, city));
        } else {
            callback.onPoiSearched(poiItems);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (callback == null) {
            return;
        }
        if (rCode == 1000 && result != null && result.getGeocodeAddressList() != null
                && result.getGeocodeAddressList().size() > 0) {
            callback.onGeocodeResult(result.getGeocodeAddressList().get(0));
        } else {
            callback.onGeocodeResult(null);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    public interface Callback {
        void onPoiSelected(PoiItem poiItem);

        void onPoiSearched(ArrayList<PoiItem> result);

        void onPoiSearchEmpty();

        void onGeocodeResult(GeocodeAddress result);
    }
}
