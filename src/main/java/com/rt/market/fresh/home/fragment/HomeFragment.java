/*
 * Runs the shop home screen. It asks HomePageManager for the home page and binds the result to a
 * pull-to-refresh RecyclerView through HomeModuleAdapter; if the request fails while the list is
 * still empty, it binds the cached copy instead. Depending on location and network state, it swaps
 * that list for a manual-location layout with an embedded web page, a location-error layout or a
 * no-network layout. Scrolling feeds one running offset that drives the title bar transition, the
 * status bar tint and a back-to-top button, while hot search words cycle through the search hint
 * on a Handler. Popups are requested after both the location and data flags are marked, and
 * closing a popup, or having none to show, leads to the first-run guide check. Module clicks are
 * routed to JsBridge for URLs and to the add-to-cart sheet for goods, and each click records a
 * Track with page id "3".
 */
package com.rt.market.fresh.home.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.fragment.WebFragment;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.adapter.HomeModuleAdapter;
import com.rt.market.fresh.home.floor.BaseHomeModule;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.HomePopupWindow;
import com.rt.market.fresh.home.bean.HotSearchWord;
import com.rt.market.fresh.home.manager.HomePageManager;
import com.rt.market.fresh.home.view.FloatingAdvert;
import com.rt.market.fresh.home.view.NewUserGiftDialog;
import com.rt.market.fresh.home.view.OpeningGiftDialog;
import com.rt.market.fresh.home.view.RedPacketDialog;
import com.rt.market.fresh.home.view.SearchBarTransition;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.callback2.ResponseCallback;
import lib.core.handler.UiHandler;
import lib.core.util.AppContext;
import lib.core.util.CacheUtil;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;
import lib.core.util.ToastUtil;

@Instrumented
public class HomeFragment extends BaseSearchFragment implements View.OnClickListener, BaseHomeModule.OnModuleClickListener {
    /**
     * Seconds between hint changes; bindHomePage resets it to 3 unless the server sends a value
     * from 1 to 10.
     */
    private int hotWordInterval = 3;
    /**
     * Read by the rotation runnable on every tick, so replacing the list takes effect on the next
     * tick without rebuilding the runnable.
     */
    private ArrayList<String> hotWords;
    /**
     * Created once, on the first bind that has keywords, and reused after that; every repost
     * removes it first so at most one copy is pending on the handler.
     */
    private Runnable hotWordRunnable;
    private HomeModuleAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Built lazily by hideBackTopAnimated and reused; showBackTop cancels it before starting the
     * show animation so the two never run at once.
     */
    private Animator hideAnimator;
    /**
     * Built lazily by showBackTop with the height known at that moment; hideBackTopAnimated
     * cancels it before hiding.
     */
    private Animator showAnimator;
    /**
     * Created only on the first initView call and given scrollOffset on every scroll; showContent
     * resets it.
     */
    private SearchBarTransition titleBarHelper;
    /**
     * Set false in onPause and while hidden; PopupCallback drops any popup that arrives while this
     * is false.
     */
    private boolean fragmentVisible = true;
    /**
     * Cleared on the first showLocationAttention call whether or not the banner appears, so the
     * banner can show at most once per fragment instance.
     */
    private boolean firstShow = true;
    /**
     * Child web page for the manual-location state; it is added only once, so its URL is the
     * errorUrl read at that first time.
     */
    private WebFragment storesFragment = null;
    /**
     * Non-null while the guide tips are active; click handlers first try to dismiss tips and stop
     * there if a tip was hidden.
     */
    private View.OnTouchListener touchListener;

    public static final int FIRST_PAGE = 1;

    /**
     * Drives hot word rotation and is also handed to the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Together with dataFlag, this gates requestPopup; both are cleared in onDestroy.
     */
    private boolean locationFlag = false;
    private boolean dataFlag = false;

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_CONTENT = 2;
    private static final int ITEM_TYPE_FOOTER = 3;

    // Scrolled distance estimated from the first visible child's position and height
    private int scrollOffset(RecyclerView recyclerView) {
        // With no child laid out there is nothing scrolled, so the estimate is zero.
        View c = recyclerView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int top = layoutManager.getDecoratedBottom(c);

        // Treats every row above as having the first visible child's height. Example: position 2,
        // child height 300 and decorated bottom 100 give 2*300 + (300 - 100) = 800.
        return firstVisiblePosition * c.getHeight() + (c.getHeight() - top);
    }

    private void updateStatusBarColor(int scrollYDistance){
        Activity activity = getActivity();
        if (activity==null){
            return;
        }
        // Above 60 px of scroll the status bar gets the solid tint, and at 60 or below it goes
        // transparent. Lollipop and later color the window itself, while KitKat colors the added
        // statusBarView. In both cases this happens only while that view is visible, and
        // bindHomePage hides it when the store-closed notice is shown.
        if (scrollYDistance>60){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (statusBarView!=null && statusBarView.getVisibility() ==View.VISIBLE)
                    activity.getWindow().setStatusBarColor(StatusBarUtil.getStatusBarColor(activity));
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (statusBarView!=null && statusBarView.getVisibility() ==View.VISIBLE)
                        statusBarView.setBackgroundColor(StatusBarUtil.getStatusBarColor( activity));
                }
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (statusBarView!=null && statusBarView.getVisibility() ==View.VISIBLE)
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (statusBarView!=null && statusBarView.getVisibility() ==View.VISIBLE)
                        statusBarView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * True while the back-to-top button has been shown by scrolling; it flips only when the
     * threshold is crossed, so each animation starts once per crossing.
     */
    boolean locationReady = false;
    /**
     * Zero until the first scroll, when it is set to the screen height.
     */
    int scrollThreshold = 0;

    /**
     * Running sum of scroll dy values, not a measured position; resetScroll and the idle check in
     * ScrollListener set it back to 0.
     */
    int scrollOffset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
    @Override
    protected boolean isDeferredInit() {
        return false;
    }
    @Override
    protected void initView(View view) {
        // The base class gets the view before this method looks anything up.
        super.initView(view);
        storeNoticeView = view.findViewById(R.id.layout_store_notice);
        noticeLeftImage= (ImageView) view.findViewById(R.id.iv_notice_left);
        noticeRightImage= (ImageView) view.findViewById(R.id.iv_notice_right);
        LinearLayout layoutNotice= (LinearLayout) view.findViewById(R.id.layout_notice);
        LinearLayout layoutTitle= (LinearLayout) view.findViewById(R.id.layout_title);
        noLocationLayout = view.findViewById(R.id.layout_no_location);
        // Status bar spacer views are added only when tinting is enabled and the API is at least
        // KitKat. Separate views go at index 0 of the notice and title layouts so each sits above
        // its content, and the no-location layout is fitted to the status bar as well.
        if(!AppConfig.getInstance().isStatusBarTintDisabled()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            FragmentActivity mActivity = getActivity();
            if(mActivity!=null) {
                View noticeStatusBar = StatusBarUtil.createStatusBarView(mActivity, 0);
                if (noticeStatusBar != null) {
                    layoutNotice.addView(noticeStatusBar, 0);
                }
                statusBarView = StatusBarUtil.createStatusBarView(mActivity, 0);
                if (statusBarView != null) {
                    layoutTitle.addView(statusBarView, 0);
                }
                StatusBarUtil.fitStatusBar(mActivity, (ViewGroup) noLocationLayout);
            }
        }
        storeStatusText = (TextView) view.findViewById(R.id.tv_rest_title);
        storeNoticeText = (TextView) view.findViewById(R.id.tv_store_notice);
        titleBarView = view.findViewById(R.id.layout_home_title_bar);
        locationLayout = (LinearLayout) view.findViewById(R.id.layout_location);
        locationTextLayout = (LinearLayout) view.findViewById(R.id.layout_tv_location);
        locationIcon = (ImageView) view.findViewById(R.id.iv_location);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        searchLayout = view.findViewById(R.id.layout_to_search);
        searchHintText = (TextView) view.findViewById(R.id.tv_search_hint);
        locationAttentionView = view.findViewById(R.id.layout_location_attention);
        guideTip1View = view.findViewById(R.id.v_guide_tip1);
        guideTip2View = view.findViewById(R.id.v_guide_tip2);
        contentRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.prv_home_content);
        backTopButton = view.findViewById(R.id.img_btn_back_top);
        manualLayout = view.findViewById(R.id.layout_manual);
        manualSwitchText = (TextView) view.findViewById(R.id.tv_manual_switching);
        marketTipText = (TextView) view.findViewById(R.id.tv_market_tip);
        searchLocationLayout = view.findViewById(R.id.layout_search_location);
        storesListLayout = view.findViewById(R.id.layout_stores_list);
        noNetworkLayout = view.findViewById(R.id.layout_no_network);
        systemErrorLayout = view.findViewById(R.id.layout_system_error);
        noDataRefreshView = view.findViewById(R.id.tv_no_data_refresh);
        netErrorRefreshView = view.findViewById(R.id.tv_net_error_refresh);

        locationLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        searchLocationLayout.setOnClickListener(this);
        noDataRefreshView.setOnClickListener(this);
        netErrorRefreshView.setOnClickListener(this);

        // Long addresses are cut to 6 characters plus "..."; for example, a 10-character address
        // shows as its first 6 characters followed by "...". showContent applies the same rule.
        String addressText = LocationHelper.getInstance().addressText;
        if (addressText != null && addressText.length() > 6) {
            addressText = addressText.substring(0, 6) + "...";
        }
        locationText.setText(addressText);

        // mutate() gives this view its own drawable state, so setting alpha to 0 does not change
        // other views that share the background; the title bar starts fully transparent.
        titleBarView.getBackground().mutate().setAlpha(0);

        if (titleBarHelper == null) {
            titleBarHelper = new SearchBarTransition(getContext(), titleBarView, locationLayout, locationIcon, locationTextLayout, searchLayout);
        }

        RecyclerView recyclerView = (RecyclerView) contentRefreshView.getRefreshableView();
        this.recyclerView = recyclerView;
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the application context, this fragment's handler and this fragment as
        // its module click listener.
        adapter = new HomeModuleAdapter(AppContext.getContext(), handler, this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener());

        contentRefreshView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling down from the top refreshes, and the list can still scroll while
        // refreshing; a pull reloads without the loading overlay.
        contentRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        contentRefreshView.setCustomHead(new com.rt.market.fresh.common.view.ptr.HandsomePtrHandler());
        contentRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadHomePage(false);
            }
        });

        contentRefreshView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (contentRefreshView != null) {
                    // A negative scrollY means the list is being pulled down, so the title bar is
                    // hidden to uncover the refresh header. It comes back only while the list is
                    // visible, so the error layouts keep it hidden.
                    if (contentRefreshView.getScrollY() < 0) {
                        titleBarView.setVisibility(View.GONE);
                    } else if (recyclerView.getVisibility() ==View.VISIBLE) {
                        titleBarView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener must be set before the view is created, or onReady is never called.
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    public void setReadyListener(OnReadyListener listener) {
        readyListener = listener;
    }

    public void showContent(){
        // Hides every error and placeholder layout, returns to the top and resets the title bar to
        // its transparent start before loading with the overlay shown.
        titleBarView.setVisibility(View.VISIBLE);
        noLocationLayout.setVisibility(View.GONE);
        storesListLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        systemErrorLayout.setVisibility(View.GONE);
        // resetScroll runs only if something was scrolled, which avoids an extra scrollToPosition
        // call.
        if (scrollOffset!=0){
            resetScroll();
        }
        if (titleBarHelper!=null){
            titleBarHelper.reset();
        }

        String addressText=LocationHelper.getInstance().addressText;
        if (addressText != null && addressText.length() > 6) {
            addressText = addressText.substring(0, 6) + "...";
        }
        locationText.setText(addressText);
        recyclerView.setVisibility(View.VISIBLE);
        titleBarView.getBackground().mutate().setAlpha(0);
        loadHomePage(true);
    }

    public void removeTouchGuide() {
        // Detaches the guide touch listener from both the title bar and the list; after this,
        // clicks no longer try to dismiss tips.
        if (touchListener != null) {
            titleBarView.setOnTouchListener(null);
            if (recyclerView != null) {
                recyclerView.setOnTouchListener(null);
            }
            touchListener = null;
        }
    }

    public void showLocationAttention() {
        // Shows the banner only on the first call and only if there is warning text, then hides it
        // after 3000 ms.
        if (firstShow && !EmptyUtils.isEmpty(LocationHelper.getInstance().warnText)) {
            locationAttentionView.setVisibility(View.VISIBLE);
            UiHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationAttentionView.setVisibility(View.GONE);
                }
            }, 3000L);
        }
        firstShow = false;
    }

    public void showManualLocation() {
        // Goes back to the top first so that the list is at its start when showContent brings it
        // back.
        resetScroll();
        manualLayout.setVisibility(View.VISIBLE);
        // With no POI name the button shows the generic manual-location text; otherwise it shows
        // that name.
        if (EmptyUtils.isEmpty(LocationHelper.getInstance().poiName)) {
            manualSwitchText.setText(R.string.home_manual_location);
        } else {
            manualSwitchText.setText(LocationHelper.getInstance().poiName + "");
        }
        noLocationLayout.setVisibility(View.VISIBLE);
        searchLocationLayout.setVisibility(View.VISIBLE);
        marketTipText.setText(LocationHelper.getInstance().errorTip);
        titleBarView.setVisibility(View.GONE);
        if(recyclerView!=null) {
            recyclerView.setVisibility(View.GONE);
        }
        systemErrorLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        storesListLayout.setVisibility(View.VISIBLE);
        // The web fragment is added only once; later calls just make its container visible again.
        if (storesFragment == null) {
            storesFragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", LocationHelper.getInstance().errorUrl);
            storesFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_stores_list, storesFragment);
            // On Honeycomb and later, commitAllowingStateLoss lets the add go through even after
            // the state has been saved, where commit() would throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.commit();
            }
        }

    }

    public void showLocationError() {
        // When offline, checkNetwork has already shown the network state (or a toast), so the
        // location error is not shown over it.
        if (!checkNetwork()) {
            return;
        }
        noLocationLayout.setVisibility(View.VISIBLE);
        systemErrorLayout.setVisibility(View.VISIBLE);
        manualSwitchText.setText(R.string.home_manual_location);
        titleBarView.setVisibility(View.GONE);
        if(recyclerView!=null) {
            recyclerView.setVisibility(View.GONE);
        }
        searchLocationLayout.setVisibility(View.GONE);
        storesListLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    public void showNetworkError() {
        // Replaces the list and title bar with the no-network layout and sets the shared button
        // text to the network retry text.
        noLocationLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        manualSwitchText.setText(R.string.home_network_error_refresh);
        titleBarView.setVisibility(View.GONE);
        if(recyclerView!=null) {
            recyclerView.setVisibility(View.GONE);
        }
        searchLocationLayout.setVisibility(View.GONE);
        storesListLayout.setVisibility(View.GONE);
        systemErrorLayout.setVisibility(View.GONE);
    }

    private void loadLocalHomePage() {
        UiHandler.getInstance().execute(new Supplier() {
            @Override
            public Object get() {
                // Reads the cached "homepage" JSON and parses it; an empty cache or a failed parse
                // yields null, and the consumer binds only non-null results.
                String localJsonData = CacheUtil.getInstance().getString("homepage");
                if (!EmptyUtils.isEmpty(localJsonData)) {
                    HomePage homePage = ConvertUtil.getInstance().fromJson(localJsonData, HomePage.class);
                    if (homePage != null) {
                        return homePage.body;
                    }
                }
                return null;
            }
        }, new Consumer() {
            @Override
            public void accept(Object t) {
                if (t != null) {
                    bindHomePage((HomePage) t);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Shows the offline state at once if there is no network, and records a page view with an
        // empty track type.
        checkNetwork();
        trackEvent("", "", -1, null);
    }
    
    public void loadHomePage(boolean isShowLoading) {
        // No request is made while offline; checkNetwork has already updated the UI.
        if (checkNetwork()) {
            HomePageManager.getInstance().requestHomePage(new HomePageCallback(isShowLoading));
        }
    }

    private boolean checkNetwork() {
        // Offline with an empty list shows the no-network layout. Offline with content already
        // shown keeps that content and shows a toast only when a pull-to-refresh was running.
        // Either way the refresh spinner is stopped.
        if (!DeviceInfo.isNetworkAvailable()) {
            if (adapter.getItemCount() == 0) {
                showNetworkError();
                if (contentRefreshView.isRefreshing()) {
                    contentRefreshView.onRefreshComplete();
                }
            } else {
                if (contentRefreshView.isRefreshing()) {
                    contentRefreshView.onRefreshComplete();
                    ToastUtil.showShort(R.string.net_error_tip);
                }
            }
            return false;
        }
        return true;
    }

    public void markLocationReady() {
        locationFlag = true;
    }

    public void markDataReady() {
        dataFlag = true;
    }

    public void requestPopup() {
        // Does nothing unless both flags are set, and nothing retries it, so whichever mark comes
        // second must be followed by another call. The popup load starts 300 ms later.
        if (locationFlag && dataFlag) {
            UiHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomePageManager.getInstance().loadPopup(new PopupCallback());
                }
            }, 300L);
        }
    }

    private void hideLoading() {
        // Ends any running pull-to-refresh; the title bar stays hidden if the no-network or stores
        // layout is visible.
        if (contentRefreshView.isRefreshing()) {
            contentRefreshView.onRefreshComplete();
        }
        if (noNetworkLayout.getVisibility() == View.VISIBLE || storesListLayout.getVisibility() == View.VISIBLE) {
            titleBarView.setVisibility(View.GONE);
        }
    }

    private void bindHomePage(HomePage homePage) {
        // Keeps the page in HomePageManager, hands its content to the adapter and then sets the
        // store-closed state.
        HomePageManager.getInstance().setHomePage(homePage);
        adapter.setData(homePage.content);
        // Store status 1 shows the closed notice. The notice carries its own status bar view, so
        // the title's view is hidden; any other status hides the notice and makes the title's view
        // visible and transparent.
        if (homePage.storeStatus == 1) {
            storeNoticeView.setVisibility(View.VISIBLE);
            if(!AppConfig.getInstance().isStatusBarTintDisabled()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                adjustBannerSize();
                if (statusBarView != null) {
                    statusBarView.setVisibility(View.GONE);
                }
            }
            if (EmptyUtils.isEmpty(homePage.storeStatusDesc)) {
                // With no description from the server, the default store-closed text is used.
                storeStatusText.setText(getText(R.string.text_store_closed));
            } else {
                storeStatusText.setText(homePage.storeStatusDesc);
            }
            storeNoticeText.setText(homePage.storeStatusNotice);
        } else {
            storeNoticeView.setVisibility(View.GONE);
            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Tab images and keywords go to the host activity first, then the hint rotation is
        // restarted with the same keywords.
        pushHeaderData(homePage.bottom, homePage.keywords);
        startHotWordRotation(homePage.keywords);
    }

    // Sizes the notice side images to the notice height, keeping a 61:95 ratio
    private void adjustBannerSize() {
        storeNoticeView.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
        	// The listener removes itself on its first call, so the sizing runs once, at the first
        	// draw after the notice has a height.
        	storeNoticeView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = storeNoticeView.getHeight();
                    int leftWidth = noticeLeftImage.getHeight();
                    if(height>0&&height!=leftWidth){
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)noticeLeftImage.getLayoutParams();
                        // Width is 61/95 of the notice height; for example, a height of 190 gives
                        // width 122. Both side images get the same size.
                        int newWidth = (int) (height * 61.0F / 95.0F);
                        layoutParams.width=newWidth;
                        layoutParams.height=height;
                        noticeLeftImage.setLayoutParams(layoutParams);

                        layoutParams = (FrameLayout.LayoutParams)noticeRightImage.getLayoutParams();
                        layoutParams.width=newWidth;
                        layoutParams.height=height;
                        noticeRightImage.setLayoutParams(layoutParams);
                    }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    private void pushHeaderData(ArrayList<HomePic> pics, HotSearchWord hotSearchWord) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast assumes the host is MainActivity; any other host throws ClassCastException.
            MainActivity mainActivity = (MainActivity) activity;
            // Tab images are pushed only when the list is non-empty, but the hot search word is
            // always passed on, even when null.
            if (!EmptyUtils.isEmpty(pics)) {
                mainActivity.updateTabPics(pics);
            }
            mainActivity.applyHotSearchWord(hotSearchWord);
        }
    }

    private void startHotWordRotation(HotSearchWord homeSearchBox) {
        if (homeSearchBox != null && !EmptyUtils.isEmpty(homeSearchBox.item)) {
            if (hotWordRunnable == null) {
                hotWordRunnable = new Runnable() {
                    // The index lives in the runnable, which is created once, so it carries over
                    // between binds.
                    int index;
                    @Override
                    public void run() {
                        int size = hotWords.size();
                        if (size > 0) {
                            // Handles a list that shrank; for example, with index 2 and a new list
                            // of 2 words, it starts again at 0. With 3 words the index cycles 0,
                            // 1, 2, 0.
                            if (size <= index) {
                                index = 0;
                            }
                            searchHintText.setText(hotWords.get(index));
                            index = (index + 1) % size;
                        }
                        // Reposts itself on every tick, even with an empty list, until
                        // removeCallbacks stops it.
                        handler.postDelayed(this, TimeUnit.SECONDS.toMillis(hotWordInterval));
                    }
                };
            }
            hotWords = homeSearchBox.item;
            // An interval from 1 to 10 seconds is accepted; 0, a negative value or 11 falls back
            // to 3.
            if (homeSearchBox.second > 0 && homeSearchBox.second <= 10) {
                hotWordInterval = homeSearchBox.second;
            } else {
                hotWordInterval = 3;
            }
            handler.removeCallbacks(hotWordRunnable);
            // Removing before posting keeps a single pending tick; the first new word shows after
            // one full interval, and until then the previous hint remains.
            handler.postDelayed(hotWordRunnable, TimeUnit.SECONDS.toMillis(hotWordInterval));
        } else {
            // Without keywords, the default hint is restored and rotation stops.
            searchHintText.setText(R.string.search_hint);
            handler.removeCallbacks(hotWordRunnable);
        }
    }

    private void stopHotWordRotation(){
        // Used on pause and hide; the runnable and its index are kept so rotation can resume.
        if (hotWordRunnable != null) {
            handler.removeCallbacks(hotWordRunnable);
        }
    }

    private void resumeHotWordRotation(){
        if (hotWordRunnable != null) {
            handler.removeCallbacks(hotWordRunnable);
            // Resuming waits a full interval before the next word rather than switching at once.
            handler.postDelayed(hotWordRunnable, TimeUnit.SECONDS.toMillis(hotWordInterval));
        }
    }

    private void checkGuide() {
        // Nothing happens while location status is 3. Otherwise the stored "app_show_guide" flag,
        // which defaults to true, is cleared before the tips are shown, so later calls take the
        // else branch.
        if (LocationHelper.getInstance().status != 3) {
            if (Preferences.getInstance().getBooleanOrDefault("app_show_guide", true)) {
                Preferences.getInstance().applyBoolean("app_show_guide", false);
                showGuideTips(guideTip1View, guideTip2View);
                if (touchListener == null) {
                    // One listener is shared by the title bar and the list; a touch is consumed
                    // only when it actually hides a tip.
                    touchListener = new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return dismissGuideTips();
                        }
                    };
                    titleBarView.setOnTouchListener(touchListener);
                    if (recyclerView != null) {
                        recyclerView.setOnTouchListener(touchListener);
                    }
                }
            } else {
                // Once the guide has been seen, its listener is detached and the location banner
                // gets its one chance to appear.
                removeTouchGuide();
                showLocationAttention();
            }
        }
    }

    private void showGuideTips(final View guideTip1View, final View guideTip2View) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((MainActivity) activity).showGuideTip(guideTip1View, guideTip2View);
        }
    }
    private boolean dismissGuideTips() {
        // Each tip is hidden in sequence, and each hide passes the next tip along. Each visibility
        // check runs after the hide before it, and the result is true if any tip was hidden.
        boolean dismissed = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            if (guideTip1View.getVisibility() == View.VISIBLE) {
                mainActivity.hideGuideTip(guideTip1View, guideTip2View);
                mainActivity.isTipOneShown = true;
                dismissed = true;
            }
            if (guideTip2View.getVisibility() == View.VISIBLE) {
                mainActivity.hideGuideTip(guideTip2View, mainActivity.guideTipView);
                mainActivity.isTipTwoShown = true;
                dismissed = true;
            }
            if (mainActivity.guideTipView.getVisibility() == View.VISIBLE) {
                mainActivity.hideGuideTip(mainActivity.guideTipView, null);
                dismissed = true;
            }
        }
        return dismissed;
    }

    public void resetScroll() {
        // scrollToPosition does not report a real dy, so the accumulated offset is zeroed here by
        // hand; the title bar transition is not updated here.
        recyclerView.scrollToPosition(0);
        scrollOffset = 0;
    }

    public void hideBackTop() {
        backTopButton.setVisibility(View.GONE);
    }

    public void showBackTop() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        int height = backTopButton.getMeasuredHeight();
        // Before the first layout the measured height is 0, so 44 dp is used. The animator keeps
        // the height from its first creation.
        if (height == 0) {
            height = ConvertUtil.getInstance().dpToPx(getContext(), 44);
        }
        if (showAnimator == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            // Fades in while rising from one button height below its rest spot to 34% of its
            // height above it; for example, with a height of 132 px it moves from 132 to about
            // -44.9.
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", height, -(float) (height * 0.34));
            showAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopButton, alpha, translationY).setDuration(300);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }
        if (backTopButton.getVisibility() ==View.GONE) {
            backTopButton.setVisibility(View.VISIBLE);
        }
        showAnimator.start();
    }

    private void hideBackTopAnimated() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator == null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            // Uses the measured height at the time of first creation and reverses the show
            // animation's path.
            PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -(float) (backTopButton.getMeasuredHeight() * 0.34), backTopButton.getMeasuredHeight());
            hideAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopButton, alpha, translationY).setDuration(300);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
        }
        hideAnimator.start();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the adapter is paused and the location banner is removed; when shown
        // again, the adapter resumes.
        if (adapter != null) {
            if (hidden) {
                adapter.pause();
                locationAttentionView.setVisibility(View.GONE);
            } else {
                adapter.resume();
            }
        }
        fragmentVisible = !hidden;
        if (hidden) {
            stopHotWordRotation();
        } else {
            // Coming back into view restarts the hint rotation, checks for a popup and records a
            // page view.
            resumeHotWordRotation();
            requestPopupWindow();
            trackEvent("", "", -1, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause marks the fragment not visible, so popup replies that come later are
        // dropped.
        if (adapter != null) {
            adapter.pause();
        }
        fragmentVisible = false;
        locationAttentionView.setVisibility(View.GONE);
        stopHotWordRotation();
        // Page timing uses the full class name as the page key, matching the onPageStart call in
        // onResume.
        LibMgrOfUMAnalytics.getInstance().onPageEnd("com.rt.market.fresh.home.fragment.HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        LibMgrOfUMAnalytics.getInstance().onPageStart("com.rt.market.fresh.home.fragment.HomeFragment");
        if (adapter != null) {
            adapter.resume();
        }
        // A hidden fragment also gets onResume; in that case only the adapter resumes, and
        // onHiddenChanged handles the rest when it is shown.
        if (!isHidden()) {
            fragmentVisible = true;
            resumeHotWordRotation();
            requestPopupWindow();
            trackEvent("", "", -1, null);
        }
    }

    private void requestPopupWindow() {
        // Uses checkPopup, while requestPopup uses loadPopup; both send their results to
        // PopupCallback.
        HomePageManager.getInstance().checkPopup(new PopupCallback());
    }

    @Override
    public void onClick(View view) {
        // Each click is reported to the crash trail before it is handled.
        com.welvilio.agent.android.harvest.crash.CrashTrail.getInstance().onClickEventEnter(view,HomeFragment.class);
        switch (view.getId()) {
            case R.id.layout_location:
                // While the guide is active, the first tap only dismisses tips; navigation happens
                // only when no tip was hidden.
                if (touchListener != null) {
                    boolean dismissed = dismissGuideTips();
                    if (dismissed) {
                        break;
                    }
                }
                trackEvent("", "", -1, null);
                startActivity(new Intent(getContext(), HomeSelectAddressActivity.class));
                break;
            case R.id.layout_manual:
            case R.id.layout_search_location:
                startActivity(new Intent(getContext(), HomeSelectAddressActivity.class));
                break;
            case R.id.layout_to_search:
                if (touchListener != null) {
                    boolean dismissed = dismissGuideTips();
                    if (dismissed) {
                        break;
                    }
                }
                String hint = searchHintText.getText().toString();
                // The default hint opens a plain search; a rotating hot word opens the search with
                // that word as the keyword.
                if (getString(R.string.search_hint).equals(hint)) {
                    SearchActivity.start(getContext());
                } else {
                    SearchActivity.startWithKeyword(getContext(), hint);
                }
                trackEvent("", "", -1, null);
                break;
            case R.id.img_btn_back_top:
                // Jumps to the top and animates the button out; the scroll listener's flag is left
                // as it is.
                resetScroll();
                hideBackTopAnimated();
                break;
            case R.id.tv_net_error_refresh:
                // Both retry buttons start a single location attempt when online; otherwise they
                // show the network toast.
                if (DeviceInfo.isNetworkAvailable()) {
                    LocationHelper.getInstance().locateOnce(getActivity());
                } else {
                    ToastUtil.showShort(R.string.net_error_tip);
                }
                break;
            case R.id.tv_no_data_refresh:
                if (DeviceInfo.isNetworkAvailable()) {
                    LocationHelper.getInstance().locateOnce(getActivity());
                } else {
                    ToastUtil.showShort(R.string.net_error_tip);
                }
                break;
        }
    }

    @Override
    public void onLinkClick(View view, final String url, final String pageCol) {
        // Position -1 means no position, and trackEventWithMap turns it into a null position.
        onLinkClickWithPosition(view, url, pageCol, -1, null);
    }

    @Override
    public void onLinkClickWithParams(View view, String url, String pageCol, Map remarks) {
        onLinkClickWithPositionParams(view, url, pageCol, -1, null, remarks);
    }

    @Override
    public void onLinkClickWithTag(View view, final String url, final String pageCol, final String title) {
        onLinkClickWithPosition(view, url, pageCol, -1, title);
    }

    @Override
    public void onLinkClickWithPosition(View view, final String url, final String pageCol, final int position, final String title) {
        // Binds the click for a module view; an empty URL clears any listener the view had before,
        // so reused views do not keep an old link.
        if (view != null) {
            if (EmptyUtils.isEmpty(url)) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.welvilio.agent.android.harvest.crash.CrashTrail.getInstance().onClickEventEnter(v,HomeFragment.class);
                        // The click is handled by onLinkExposure, which does the navigation and
                        // tracking.
                        onLinkExposure(v, url, pageCol, position, title);
                    }
                });
            }
        }
    }

    @Override
    public void onLinkClickWithPositionParams(View view, final String url, final String pageCol, final int position, final String title, final Map remarks) {
        if (view != null) {
            if (EmptyUtils.isEmpty(url)) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.welvilio.agent.android.harvest.crash.CrashTrail.getInstance().onClickEventEnter(v,HomeFragment.class);
                        // Same flow as onLinkExposure, but tracked with type "2" and the given
                        // remarks.
                        if (touchListener != null) {
                            boolean dismissed = dismissGuideTips();
                            if (dismissed) {
                                return;
                            }
                        }
                        new JsBridge().handleUrl(url);
                        if (!EmptyUtils.isEmpty(pageCol)) {
                            trackEventWithMap("2", pageCol, position, title, remarks);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGoodsClick(View view, final HomeGoods goods, final String pageCol, String title) {
        onGoodsClickWithParams(view, goods, pageCol, null, title, null);
    }

    @Override
    public void onGoodsClickWithParams(View view, final HomeGoods goods, final String pageCol, final String position, final String title, final Map remarks) {
        if (view != null) {
            // Goods without an id get no click handler, which also clears any earlier one.
            if (goods == null || EmptyUtils.isEmpty(goods.goodsID)) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.welvilio.agent.android.harvest.crash.CrashTrail.getInstance().onClickEventEnter(v,HomeFragment.class);
                        // Opens the add-to-cart sheet in mode 2 for this item and shows a success
                        // toast only when the sheet reports sales; getActivity() must be non-null
                        // when the click happens.
                        CartAddFragment.newInstance(2, goods.goodsID, goods)
                                .show(getActivity().getSupportFragmentManager(), new CartAddListenerAdapter() {
                                    @Override
                                    public void onPopMessage(boolean hasSales) {
                                        super.onPopMessage(hasSales);
                                        if (hasSales) {
                                            ToastUtil.showShort(R.string.home_add_cart_success);
                                        }
                                    }
                                });
                        // The position string is passed through as given and may be null.
                        sendTrack("2", pageCol, position, title, remarks);
                    }
                });
            }
        }
    }

    @Override
    public void onLinkExposure(View view, final String url, final String pageCol, int position, String title) {
        // While the guide is active, a tap that hides a tip does not also open the link.
        if (touchListener != null) {
            boolean dismissed = dismissGuideTips();
            if (dismissed) {
                return;
            }
        }
        new JsBridge().handleUrl(url);
        if (!EmptyUtils.isEmpty(pageCol)) {
            // Records a track with an empty type, only when a page column is given.
            trackEvent("", pageCol, position, title);
        }
    }

    private void trackEvent(String trackType, String pageCol, int position, String title) {
        trackEventWithMap(trackType, pageCol, position, title, null);
    }
    
    private void trackEventWithMap(String trackType, String pageCol, int position, String title, Map remarks) {
        // Converts -1 into a null position; any other value is sent as its decimal string, for
        // example 3 becomes "3".
        sendTrack(trackType, pageCol, position != -1 ? String.valueOf(position) : null, title, remarks);
    }
    
    private void sendTrack(String trackType, String pageCol, String position, String title, Map remarks) {
        Track track = new Track();
        // Every track uses page id "3"; position and title are set only when non-null, and remarks
        // may be null.
        track.setTrack_type(trackType).setPage_id("3").setPage_col(pageCol);
        if (position != null) {
            track.setCol_position(position);
        }
        if (title != null) {
            track.setCol_pos_content(title);
        }
        track.setRemarks(remarks);
        TrackHelper.recordTrack(track);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both flags stops requestPopup from firing after destruction; the manager's home
        // page is cleared and the manager is released.
        locationFlag = false;
        dataFlag = false;
        HomePageManager.getInstance().setHomePage((HomePage)null);
        HomePageManager.getInstance().release();
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops at the very top, a nonzero running sum is drift from summing dy
            // values, so it is reset to 0 and the title bar is updated.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollOffset(recyclerView) ==0){
                    if(scrollOffset!=0){
                        scrollOffset = 0;
                        if (titleBarHelper != null) {
                            titleBarHelper.onScroll(scrollOffset);
                        }
                    }
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolls before any content is bound are ignored, so the running offset does not
            // move.
            if(EmptyUtils.isEmpty(adapter)||adapter.getItemCount()==0){
                return;
            }
            scrollOffset += dy;
            if(!AppConfig.getInstance().isStatusBarTintDisabled()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                updateStatusBarColor(scrollOffset);
            }
            // Any scroll past 10 px hides the location banner.
            if (locationAttentionView.getVisibility() == View.VISIBLE && scrollOffset > 10) {
                locationAttentionView.setVisibility(View.GONE);
            }
            if (titleBarHelper != null) {
                titleBarHelper.onScroll(scrollOffset);
            }
            if (scrollThreshold == 0) {
                scrollThreshold = (int) DeviceInfo.getInstance().getScreenHeight();
            }
            // The button shows once the running offset reaches one screen height and hides when it
            // drops below; for example, with a 1920 px screen it appears at 1920 or more.
            if (scrollOffset >= scrollThreshold) {
                if (!locationReady) {
                    locationReady = true;
                    showBackTop();
                }
            } else {
                if (locationReady) {
                    locationReady = false;
                    hideBackTopAnimated();
                }
            }
        }
    }

    private class PopupCallback extends ResponseCallback {
        @Override
        public void onSucceed(int statusCode, Object returnObject) {
            // The reply is cast to HomePopupWindow before it is handled.
            onPopupSucceed(statusCode, (HomePopupWindow) returnObject);
        }

        public void onPopupSucceed(int statusCode, final HomePopupWindow data) {
            super.onSucceed(statusCode, data);
            if (data != null) {
                // A popup that arrives while the fragment is not visible is dropped without a
                // guide check, and the popup listener is not cleared.
                if (!fragmentVisible || isHidden()) {
                    return;
                }
                // Type 1 is a floating image, type 2 a gift coupon dialog and type 3 a red packet.
                // Each shown dialog records a type "6" track and runs checkGuide when dismissed;
                // with nothing to show, checkGuide runs at once. Any other type shows nothing and
                // runs no guide check.
                switch (data.type) {
                    case 1:
                        if (data.popup != null && !EmptyUtils.isEmpty(data.popup.imgUrl)) {
                            FloatingAdvert.createFromPopup(getContext(), data.popup)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            checkGuide();
                                        }
                                    });
                            trackEvent("6", "", -1, null);
                        } else {
                            checkGuide();
                        }
                        break;
                    case 2:
                        if (data.noviciateGift != null && !EmptyUtils.isEmpty(data.noviciateGift.couponsList)) {
                            // When location status is 3, the gift is shown with the opening-gift
                            // dialog; otherwise the new-user dialog is used.
                            if (LocationHelper.getInstance().status == 3) {
                                OpeningGiftDialog.create(getActivity(), data.noviciateGift, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        checkGuide();
                                    }
                                });
                            } else {
                                NewUserGiftDialog.create(getActivity(), data.noviciateGift, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        checkGuide();
                                    }
                                });
                            }
                            trackEvent("6", "", -1, null);
                        } else {
                            checkGuide();
                        }
                        break;
                    case 3:
                        if (getActivity() != null) {
                            if (data.commonCoupon != null && !EmptyUtils.isEmpty(data.commonCoupon.couponsList)) {
                                RedPacketDialog.create(getActivity(),
                                        data.commonCoupon, new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                checkGuide();
                                            }
                                        });
                                trackEvent("6", "", -1, null);
                            } else {
                                checkGuide();
                            }
                        } else {
                            // With no activity, this returns before the popup listener is cleared.
                            return;
                        }
                        break;
                }
            } else {
                checkGuide();
            }
            // When the user is logged in, the popup listener is removed from the manager after
            // handling.
            if (UserSession.getInstance().isLoggedIn()) {
                HomePageManager.getInstance().setPopupListener((ResponseCallback) null);
            }
        }

        @Override
        public void onFailed(int statusCode, int errorCode, String errorMessage) {
            super.onFailed(statusCode, errorCode, errorMessage);
            // A failed popup request still leads to the guide check.
            checkGuide();
        }
    }

    private class HomePageCallback extends ResponseCallback {
        /**
         * Chosen per request; showContent passes true, while a pull refresh passes false.
         */
        private boolean showLoading = false;
        @Override
        public void onSucceed(int statusCode, Object returnObject) {
            onHomePageSucceed(statusCode, (HomePage) returnObject);
        }

        HomePageCallback(boolean isShowLoading) {
            this.showLoading = isShowLoading;
        }

        public void onHomePageSucceed(int statusCode, HomePage homePage) {
            super.onSucceed(statusCode, homePage);
            // The refresh spinner is stopped before binding so that the list is not left in the
            // refreshing state.
            hideLoading();
            bindHomePage(homePage);
        }

        @Override
        public void onFailed(int statusCode, int errorCode, String errorMessage) {
            super.onFailed(statusCode, errorCode, errorMessage);
            hideLoading();
            // Shows the server's message when there is one. The cached page is loaded only when
            // the list is empty, so content already shown is never replaced by the cache.
            if (!EmptyUtils.isEmpty(errorMessage)) {
                ToastUtil.showShort(errorMessage);
            }
            if (adapter != null && adapter.getItemCount() > 0) {
            } else {
                loadLocalHomePage();
            }
        }

        @Override
        public void onRequestStart(int statusCode) {
            super.onRequestStart(statusCode);
            if (showLoading) {
                // The loading overlay appears only for requests that asked for it, but
                // onResponseFinish always dismisses it.
                LoadingManager.getInstance().show(HomeFragment.this, 0);
            }
        }

        @Override
        public void onResponseFinish(int statusCode) {
            super.onResponseFinish(statusCode);
            LoadingManager.getInstance().dismiss(HomeFragment.this, true);
        }
    }

    /**
     * Called once from onViewCreated, when a listener has been set.
     */
    public interface OnReadyListener {
        void onReady();
    }

    public View netErrorRefreshView;
    private ImageView noticeLeftImage;
    private ImageView noticeRightImage;
    private OnReadyListener readyListener;
    /**
     * Null when tinting is disabled or the API is below KitKat; every use checks for null.
     */
    private View statusBarView;
    /**
     * The refreshable inner view of contentRefreshView, set in initView.
     */
    private RecyclerView recyclerView;
    public View storeNoticeView;
    public TextView storeStatusText;
    public TextView storeNoticeText;
    public View titleBarView;
    public LinearLayout locationLayout;
    public LinearLayout locationTextLayout;
    public ImageView locationIcon;
    public TextView locationText;
    public View searchLayout;
    public TextView searchHintText;
    public View locationAttentionView;
    public View guideTip1View;
    public View guideTip2View;
    public PullToRefreshRecyclerView contentRefreshView;
    public View backTopButton;
    public View manualLayout;
    public TextView manualSwitchText;
    public View noLocationLayout;
    public TextView marketTipText;
    public View searchLocationLayout;
    public View storesListLayout;
    public View noNetworkLayout;
    public View systemErrorLayout;
    public View noDataRefreshView;
}
