/*
 * Shows the current shop's top-level category list in a RecyclerView and switches between the list
 * and the no-data, no-network and no-address layouts. On first load it shows any cached JSON
 * response. Each time the fragment becomes visible it requests the list from the network, sending
 * the cached version number and the store code. A non-empty reply replaces the held response, is
 * drawn by CategoryResponseHandler and is written back to the cache, while empty or failed replies
 * show an error layout only when nothing is held yet. The fragment observes LocationHelper from
 * loadData until onDestroy and drops the cached entries whenever the location changes.
 */
package com.rt.market.fresh.category.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.category.adapter.CategoryResponseHandler;
import com.rt.market.fresh.category.activity.FirstCategoryActivity;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.category.c.CategoryClickListener;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.handler.UiHandler;
import lib.core.cache.ResourceCache;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

public class CategoryFragment2 extends BaseSearchFragment implements CategoryClickListener, Observer {
    public static final int TAB_TYPE_ONE = 1;
    public static final int TAB_TYPE_TWO = 2;
    public static final int TAB_TYPE_THREE = 3;

    /**
     * Alias that both cache entries below are linked to, so removing this alias in update clears
     * the cached version number and JSON together.
     */
    public static final String CACHE_KEY_CATEGORY = "category_cache_new";
    public static final String CACHE_KEY_FIRST_VERSION_NO = "category_first_version_no_new";

    public static final String CACHE_KEY_FIRST_CATEGORY = "category_cache_first_new";

    private LinearLayout layoutNoNetwork;
    private LinearLayout layoutNoData;
    private LinearLayout layoutNoAddress;

    private TextView tvQueryScope;
    private TextView tvSearchOther;

    private TextView tvNetErrorRefresh;

    private RecyclerView recyclerView;

    private CategoryResponseHandler categoryAdapter;
    //缓存获取到的 一级分类信息
    private NewFirstCategoryResponse firstCategoryResponse;
    /**
     * Assigned in setupTitleBar and then shown or hidden by the state methods below. Those calls
     * dereference it, so they rely on setupTitleBar having run first.
     */
    private MenuItem searchMenuItem;

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_new;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The status bar view is inserted into the grandparent of this fragment's view only when
        // shouldAddStatusBarView is false and both ancestors exist. The cast requires the
        // grandparent to be a ViewGroup.
        if (!AppConfig.getInstance().shouldAddStatusBarView()) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewParent parent1 = parent.getParent();
                if (parent1 != null) {
                    StatusBarUtil.addStatusBarView(getActivity(), (ViewGroup) parent1);
                }
            }
        }

        layoutNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        layoutNoNetwork = (LinearLayout) view.findViewById(R.id.layout_no_network);
        layoutNoAddress = (LinearLayout) view.findViewById(R.id.layout_no_address);

        tvNetErrorRefresh = (TextView) view.findViewById(R.id.tv_net_error_refresh);
        tvQueryScope = (TextView) view.findViewById(R.id.tv_query_scope);
        tvSearchOther = (TextView) view.findViewById(R.id.tv_search_other);

        if (tvNetErrorRefresh != null) {
            tvNetErrorRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CategoryFragment2.class);
                    // Retry works in one of three ways: offline it only shows a toast. With a shop
                    // it shows the cached list first and then asks the network for a fresh one.
                    // Without a shop it shows the no-address layout and hides search.
                    if (!DeviceInfo.isNetworkAvailable()) {
                        ToastUtil.showShort(R.string.net_error_tip);
                    } else if (LocationHelper.getInstance().hasShop()) {
                        layoutNoAddress.setVisibility(View.GONE);
                        loadCachedCategory();
                        fetchFirstCategoryFromNetwork();
                    } else {
                        layoutNoAddress.setVisibility(View.VISIBLE);
                        searchMenuItem.setVisible(false);
                    }
                }
            });
        }

        if (tvQueryScope != null) {
            tvQueryScope.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CategoryFragment2.class);
                    StoreActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }

        if (tvSearchOther != null) {
            tvSearchOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CategoryFragment2.class);
                    startActivity(new Intent(getContext(), HomeSelectAddressActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_category);
        // The adapter reports banner and category taps back through this fragment's
        // CategoryClickListener methods.
        categoryAdapter = new CategoryResponseHandler(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.tab_name_category));
        titleBar.setMenu(R.menu.menu_more);
        // Kept so the state methods can hide search whenever no list can be shown.
        searchMenuItem = titleBar.getMenu().findItem(R.id.moreBtn);
        searchMenuItem.setIcon(R.drawable.icon_search_black);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CrashTrail.getInstance().onMenuItemClickEnter(item, CategoryFragment2.class);
                SearchActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                //搜索 点击
                Track track = new Track();
                track.setPage_id("8")
                        .setTrack_type("2")
                        .setPage_col("104010");
                TrackHelper.recordTrack(track);
                // Returning false leaves the click unconsumed, so Android still goes on with its
                // default handling of the item.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden, so tracking and fetching happen only
        // when it is visible. onHiddenChanged handles the later reveal.
        if (!isHidden()) {
            //显示 分类
            Track track = new Track();
            track.setPage_id("8").setTrack_type("1").setPage_col("104009");
            TrackHelper.recordTrack(track);

            // Every visible resume refetches from the network. Offline, an error layout appears
            // only if no cached or fetched response is held yet.
            if (DeviceInfo.isNetworkAvailable()) {
                if (LocationHelper.getInstance().hasShop()) {
                    layoutNoAddress.setVisibility(View.GONE);
                    fetchFirstCategoryFromNetwork();
                } else {
                    layoutNoAddress.setVisibility(View.VISIBLE);
                    searchMenuItem.setVisible(false);
                }
            } else {
                if (firstCategoryResponse == null) {
                    showEmptyOrError();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same steps as onResume, run when a hidden fragment is shown again.
        if (!hidden) {
            //显示
            Track track = new Track();
            track.setPage_id("8").setTrack_type("1").setPage_col("104009");
            TrackHelper.recordTrack(track);
            if (DeviceInfo.isNetworkAvailable()) {
                if (LocationHelper.getInstance().hasShop()) {
                    layoutNoAddress.setVisibility(View.GONE);
                    fetchFirstCategoryFromNetwork();
                } else {
                    layoutNoAddress.setVisibility(View.VISIBLE);
                    searchMenuItem.setVisible(false);
                }

            } else {
                if (firstCategoryResponse == null) {
                    showEmptyOrError();
                }
            }
        }
    }

    @Override
    protected void onArgumentsReady(Bundle savedInstanceState) {
        super.onArgumentsReady(savedInstanceState);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The cache is read only when online with a shop. The network fetch itself starts from
        // onResume or onHiddenChanged, not from here.
        if (DeviceInfo.isNetworkAvailable()) {
            if (LocationHelper.getInstance().hasShop()) {
                loadCachedCategory();
            }
        }
        // Registered here and removed in onDestroy. update clears the category cache on every
        // location change.
        LocationHelper.getInstance().addObserver(this);
    }

    private void fetchFirstCategoryFromNetwork() {
        // The result arrives in requestCallback. The versionNo sent comes from the cache and
        // storeCode from the current shop.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.firstCategory);
        builder.setParams(buildFirstCategoryParams());
        builder.setResponseClass(NewFirstCategoryResponse.class);
        builder.setCallback(requestCallback);
        builder.build().execute();
    }

    /**
     * Shared callback for every first-category request. It replaces firstCategoryResponse only
     * with a non-empty reply, so an earlier list stays on screen after empty or failed replies.
     */
    ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int reqType, Object resultObj) {
            // The cast relies on setResponseClass(NewFirstCategoryResponse.class) in the request
            // builder.
            handleFirstCategoryResponse(reqType, (NewFirstCategoryResponse) resultObj);
        }

        public void handleFirstCategoryResponse(int reqType, NewFirstCategoryResponse response) {
            super.onSucceed(reqType, response);
            // Example: if a cached list is already shown, an empty categoryTree changes nothing.
            // If no list is held, it shows the no-data or no-network layout.
            if (EmptyUtils.isEmpty(response.categoryTree)) {
                if (firstCategoryResponse == null) {
                    showEmptyOrError();
                }
            } else {
                firstCategoryResponse = response;
                showCategoryContent();
                // Both cache writes are linked to the CACHE_KEY_CATEGORY alias, so a later
                // removeByAlias drops them together. The stored versionNo is sent with the next
                // request.
                ResourceCache.getInstance().linkAlias(CACHE_KEY_FIRST_VERSION_NO, CACHE_KEY_CATEGORY, firstCategoryResponse.versionNo);
                ResourceCache.getInstance().linkAlias(CACHE_KEY_FIRST_CATEGORY, CACHE_KEY_CATEGORY, ConvertUtil.getInstance().toJson(response));
            }
        }

        @Override
        public void onFailed(int reqType, int errCode, String errMsg) {
            super.onFailed(reqType, errCode, errMsg);
            if (firstCategoryResponse == null) {
                showEmptyOrError();
            }
        }
    };

    /**
     * 获取缓存的一级分类数据
     */
    private void loadCachedCategory() {
        // The loader's result is handed to the consumer by UiHandler. A null result produces an
        // error layout only when offline, because when online the network fetch decides what to
        // show.
        UiHandler.getInstance().fetchAndDeliver(new CachedCategoryLoader(), new Consumer() {
            @Override
            public void accept(Object result) {
                if (result != null) {
                    firstCategoryResponse = ((NewFirstCategoryResponse) result);
                    showCategoryContent();
                } else {
                    if (!DeviceInfo.isNetworkAvailable()) {
                        showEmptyOrError();
                    }
                }
            }
        });
    }

    /**
     * Reads the JSON stored by the success callback and parses it back into a
     * NewFirstCategoryResponse, returning whatever parseObject yields.
     */
    class CachedCategoryLoader implements Supplier {
        @Override
        public Object get() {
            String cache = ResourceCache.getInstance().getString(CACHE_KEY_FIRST_CATEGORY);
            NewFirstCategoryResponse homeResponse;
            homeResponse = ConvertUtil.getInstance().parseObject(cache, NewFirstCategoryResponse.class);
            return homeResponse;
        }
    }

    private void showCategoryContent() {
        // Hides all three state layouts and re-enables search before handing the held response to
        // the adapter, so firstCategoryResponse must be set first.
        layoutNoData.setVisibility(View.GONE);
        layoutNoNetwork.setVisibility(View.GONE);
        layoutNoAddress.setVisibility(View.GONE);
        searchMenuItem.setVisible(true);
        categoryAdapter.handleResponse(firstCategoryResponse);
    }

    private void showEmptyOrError() {
        // Shows one error layout without hiding the others. Offline it shows no-network and hides
        // search; online it shows no-data and leaves search as it was.
        if (!DeviceInfo.isNetworkAvailable()) {
            layoutNoNetwork.setVisibility(View.VISIBLE);
            searchMenuItem.setVisible(false);
        } else {
            layoutNoData.setVisibility(View.VISIBLE);
        }
    }

    private ArrayMap buildFirstCategoryParams() {
        ArrayMap params = new ArrayMap<>();
        // getShopInfo() is dereferenced directly, and every shown caller reaches here only after
        // hasShop() returned true.
        params.put("versionNo", ResourceCache.getInstance().getString(CACHE_KEY_FIRST_VERSION_NO));
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    @Override
    public void onBannerClick(Banner banner) {
        //banner 点击
        Track track = new Track();
        // Records the click with the banner's link, then passes that link to JsBridge to handle.
        track.setPage_id("8").setTrack_type("2").setPage_col("104011").setCol_pos_content(banner.linkUrl);
        TrackHelper.recordTrack(track);

        new JsBridge().handleUrl(banner.linkUrl);
    }

    @Override
    public void onCategoryClick(NewFirstCategory firstCategory) {
        // Opens the category screen first, then records the click with the category name.
        FirstCategoryActivity.start(getActivity(), firstCategory);
        //一级分类点击
        Track track = new Track();
        track.setPage_id("8").setTrack_type("2").setPage_col("104012").setCol_pos_content(firstCategory.categoryName);
        TrackHelper.recordTrack(track);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only LocationHelper notifications clear the cache, and arg is ignored. The next fetch
        // then sends whatever versionNo the emptied cache returns.
        if (o instanceof LocationHelper)
            ResourceCache.getInstance().removeByAlias(CACHE_KEY_CATEGORY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the addObserver in loadData, so the LocationHelper singleton stops notifying a
        // destroyed fragment.
        LocationHelper.getInstance().deleteObserver(this);
    }
}
