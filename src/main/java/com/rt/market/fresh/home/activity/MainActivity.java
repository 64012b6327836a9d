/*
 * Hosts the app's main screen: a five-tab fragment host, each tab with an icon and title, plus a
 * cart count badge, guide tips and icons that can be reskinned from remote images. Static starters
 * open it with a tab index, which parseIntent or onNewIntent then applies. The activity observes
 * the shared LocationHelper and CartQuantityManager singletons. Location status changes are pushed
 * into the home tab's fragment, and cart changes redraw the badge. A login-success event
 * subscription, a launch payload and an update check are wired up in loadData, which assumes
 * initViews has already created tabHost. Leaving from the home tab clears location state and ends
 * the process.
 */
package com.rt.market.fresh.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.pgyersdk.update.PgyUpdateManager;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.fragment.AccountFragment;
import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppFlags;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.category.fragment.CategoryFragment;
import com.rt.market.fresh.category.fragment.CategoryFragment2;
import com.rt.market.fresh.center.coupon3.CenterFragment;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.UpdateChecker;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.detail.util.ImageLoader;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.HotSearchWord;
import com.rt.market.fresh.home.bean.SendGift;
import com.rt.market.fresh.home.manager.HomePageManager;
import com.rt.market.fresh.home.fragment.HomeFragment;
import com.rt.market.fresh.home.view.HomeTabHost;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.shopcart.ui.CartFragment;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.handler.UiHandler;
import lib.core.callback2.BitmapListener;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;

/**
 * Single main activity that owns the tab host and acts as Observer for location and cart quantity
 * changes; update() is the shared entry point for both observables.
 */
@Instrumented
public class MainActivity extends BaseSearchActivity implements Observer {
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_FORCE_REFRESH = "force_refresh";
    public static final int TAB_HOME = 0;
    public static final int TAB_CATEGORY = 1;
    public static final int TAB_HOME_ALT = 0;
    public static final int TAB_CATEGORY_ALT = 1;
    public static final int TAB_FREQUENT_BUY = 2;
    public static final int TAB_CART = 3;
    public static final int TAB_CENTER = 4;
    public static final String ACTOGO_INDIVIDUAL_CENTER_URL = "actogo://individualcenter?";
    public static final String ACTOGO_LOGIN_FROM_GIFT_URL = "actogo://login_from_gift";
    private static final int TAB_COUNT = 5;
    /**
     * Set to this activity in initViews and reset to null in logout, so other code can reach the
     * live main screen through a static context.
     */
    public static Context instance = null;
    /**
     * Set to true in initViews and on every new intent and reset to false in logout; this class
     * only writes it, never reads it.
     */
    public static boolean needsRefresh = false;
    public static boolean isExiting = false;
    public View guideTipView;
    public TextView cartNumView;
    public SimpleDraweeView frequentAnimView;
    /**
     * Created in initViews; most methods dereference it without a null check, so they must only
     * run after initViews.
     */
    private HomeTabHost tabHost;
    /**
     * Fragment class per tab index; slot 1 may be replaced with CategoryFragment2 before tabs are
     * added, and slot 2 (TAB_FREQUENT_BUY) holds AccountFragment, which is why the tab listener
     * casts that tab's fragment to AccountFragment.
     */
    private Class[] tabFragmentClasses = {
            HomeFragment.class,
            CategoryFragment.class,
            AccountFragment.class,
            CartFragment.class,
            CenterFragment.class,
    };
    /**
     * Title string per tab index; each title also serves as the tab spec tag, so titles must stay
     * distinct.
     */
    private int[] tabTitleResIds = {
            R.string.tab_name_home,
            R.string.tab_name_category,
            R.string.tab_name_frequent_buy,
            R.string.tab_name_cart,
            R.string.tab_name_center,
    };
    /**
     * Tab to select on first layout, read from EXTRA_TAB_INDEX in parseIntent, with TAB_HOME as
     * the default when the extra is absent.
     */
    private int initialTab;
    /**
     * Default icon per tab index, used until updateTabPics swaps in remote bitmaps.
     */
    private int[] tabIconResIds = {
            R.drawable.main_tab_home_icon,
            R.drawable.main_tab_category_icon,
            R.drawable.main_tab_frequent_icon,
            R.drawable.main_tab_cart_icon,
            R.drawable.main_tab_center_icon,
    };
    /**
     * Icon view of the cart tab (index 3), captured in createTabView and passed to the
     * frequent-buy fragment as a fly-animation target.
     */
    private ImageView cartIconView = null;
    /**
     * Layout params of the cart badge, cached so the badge width setters can change width while
     * keeping the left margin set in initViews.
     */
    private FrameLayout.LayoutParams cartNumParams;
    /**
     * Set when refreshHomeFragment runs before the home fragment exists; later location updates
     * then also call markLocationReady. Only logout clears it.
     */
    private boolean pendingHomeRefresh = false;

    /**
     * Guide tip flags that hideGuideTip reads to decide whether to start a tip that is not yet
     * visible; this class reads them but never sets them.
     */
    public boolean isTipOneShown = false;
    public boolean isTipTwoShown = false;

    public static void startDefaultTab(Context context) {
        startHomeTab(context);
    }

    /**
     * Every tab starter goes through here; the extra is read by parseIntent on a fresh launch, or
     * by onNewIntent when the activity is already running and receives the intent.
     */
    public static void startWithTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
        context.startActivity(intent);
    }

    public static void startHomeTab(Context context) {
        startWithTab(context, TAB_HOME);
    }

    public static void startCartTab(Context context) {
        startWithTab(context, TAB_CART);
    }

    public static void startFrequentBuyTab(Context context) {
        startWithTab(context, TAB_FREQUENT_BUY);
    }

    public static void startCenterTab(Context context) {
        startWithTab(context, TAB_CENTER);
    }

    /**
     * Starts the main screen on the home tab and then immediately stacks the address picker, so
     * backing out of the picker lands on home.
     */
    public static void startHomeAndSelectAddress(Context context) {
        startHomeTab(context);
        Intent intent = new Intent(context, HomeSelectAddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * The title bar is hidden because each tab fragment provides its own header; hasTitleBar
     * returns false to match.
     */
    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent bundle) {
        super.parseIntent(savedInstanceState, bundle);
        initialTab = bundle.getIntExtra(EXTRA_TAB_INDEX, TAB_HOME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int tabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, TAB_HOME);
        int forceRefresh = intent.getIntExtra(EXTRA_FORCE_REFRESH, 0);
        tabHost.setCurrentTab(tabIndex);
        if (forceRefresh == 1) {
            Fragment fragment = tabHost.getFragment(TAB_HOME);
            if (fragment != null) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.loadHomePage(true);
            }
        }
        needsRefresh = true;
        handlePayload(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The translucent status bar is applied only when AppConfig reports not logged in.
        if (!AppConfig.getInstance().isLoggedIn()) {
            StatusBarUtil.setTranslucentStatus(this);
        }
        guideTipView = findViewById(R.id.v_guide_tip3);
        cartNumView = (TextView) findViewById(R.id.tv_cart_num);
        frequentAnimView = (SimpleDraweeView) findViewById(R.id.sdv_frequent_anim_pic);
        needsRefresh = true;
        instance = this;
        // setup must run before addTab; the tab content container is the standard android
        // tabcontent id.
        tabHost = (HomeTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // The category fragment class is swapped before the loop below, because addTab captures
        // each class as the tab is added.
        if (Preferences.getInstance().getBoolean2("CATEGORY_TYPE")) {
            tabFragmentClasses[1]=CategoryFragment2.class;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Adds all five tabs in index order, so tab positions match the TAB_* constants and the
        // resource arrays above.
        for (int i = 0; i < TAB_COUNT; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(getString(tabTitleResIds[i]))
                    .setIndicator(createTabView(inflater, i));
            tabHost.addTab(spec, tabFragmentClasses[i], null);
        }
        tabHost.setCurrentTab(initialTab);
        // The listener is attached after the initial setCurrentTab, so the launch selection is not
        // recorded as a tab click.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                int index = tabHost.getCurrentTab();
                if (index == TAB_FREQUENT_BUY) {
                    Fragment fragment = tabHost.getFragment(TAB_FREQUENT_BUY);
                    if (fragment != null) {
                        ((AccountFragment) fragment).setFlyTargets(cartIconView, frequentAnimView);
                    }
                }
                trackTabClick(index);
            }
        });
        // Runs before a tab switch; returning false cancels it. Re-tapping the current home tab
        // scrolls home back to the top instead of switching. Tapping frequent-buy while
        // UserSession reports no login opens LoginActivity with REFRESHURL set to oftenbuylist,
        // and the login event later reopens that tab.
        tabHost.setOnHomeTabClickListener(new HomeTabHost.OnHomeTabClickListener() {

            @Override
            public boolean onHomeTabClick(int index, int oldIndex) {
                boolean allow = true;
                switch (index) {
                    case TAB_HOME:
                        if (index == oldIndex) {
                            Fragment fragment = tabHost.getFragment(TAB_HOME);
                            if (fragment != null) {
                                HomeFragment homeFragment = (HomeFragment) fragment;
                                homeFragment.resetScroll();
                                homeFragment.hideBackTop();
                            }
                            allow = false;
                        }
                        break;
                    case TAB_FREQUENT_BUY:
                        if (!UserSession.getInstance().isLoggedIn()) {
                            allow = false;
                            Bundle bl = new Bundle();
                            bl.putString("REFRESHURL", "oftenbuylist");
                            LoginActivity.launchWithBundle(MainActivity.this, bl);
                        }
                        break;
                }
                return allow;
            }
        });

        // Places the guide tip at 30% of screen width minus 15dp; for example, a 1080px-wide
        // screen at density 3 gives 324 - 45 = 279px of left margin.
        float guidePadding = DeviceInfo.getInstance().getScreenWidth() * 3 / 10f - ConvertUtil.getInstance().dpToPx(this, 15f);
        FrameLayout.LayoutParams guideParams = (FrameLayout.LayoutParams) guideTipView.getLayoutParams();
        guideParams.leftMargin = (int) guidePadding;
        // Places the cart badge at 70% of screen width plus 4dp, over the fourth tab's icon; on a
        // 1080px screen at density 3 that is 756 + 12 = 768px.
        float cartNumPadding = DeviceInfo.getInstance().getScreenWidth() * 7 / 10f + ConvertUtil.getInstance().dpToPx(this, 4f);
        cartNumParams = (FrameLayout.LayoutParams) cartNumView.getLayoutParams();
        cartNumParams.leftMargin = (int) cartNumPadding;
    }

    /**
     * Builds one tab indicator from a layout whose first child is the icon and second the title;
     * loadTabPic relies on that same child order.
     */
    private View createTabView(LayoutInflater inflater, int index) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.view_main_tab_item, null);
        ImageView iconView = (ImageView) ll.getChildAt(0);
        TextView tv = (TextView) ll.getChildAt(1);
        if (index == 3) {
            cartIconView = iconView;
        }
        iconView.setImageResource(tabIconResIds[index]);
        tv.setText(tabTitleResIds[index]);
        return ll;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.setReadyListener(new HomeFragment.OnReadyListener() {

                @Override
                public void onReady() {
                    if (LocationHelper.getInstance().status != -1) {
                        MainActivity.this.update(LocationHelper.getInstance(), null);
                    }
                }
            });
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        LocationHelper.getInstance().addObserver(this);
        CartQuantityManager.getInstance().addObserver(this);
        // Status -1 means no location attempt has finished. When AppConfig reports logged in,
        // location starts at once. Otherwise it is deferred by 8 seconds and re-checked, so it is
        // skipped if something else has located meanwhile.
        if (LocationHelper.getInstance().status == -1) {
            if (AppConfig.getInstance().isLoggedIn()) {
                LocationHelper.getInstance().locateOnce(MainActivity.this);
            } else {
                UiHandler.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (LocationHelper.getInstance().status == -1) {
                            LocationHelper.getInstance().locateOnce(MainActivity.this);
                        }
                    }
                }, 8000L);
            }
        }

        // When not logged in, the home refresh waits for the update check to succeed; when logged
        // in, home is refreshed straight away.
        UpdateChecker updateChecker = new UpdateChecker(this, 0);
        updateChecker.setCallback(new ResponseCallback() {

            @Override
            public void onSucceed(int taskId, Object result) {
                MainActivity.this.refreshHomeFragment();
            }
        });
        if (!AppConfig.getInstance().isLoggedIn()) {
            updateChecker.checkUpdate();
        } else {
            refreshHomeFragment();
        }
        /* 处理启动intent中的payload */
        handlePayload(getIntent());
        /* 监听登录成功，获取sendGift判断是否送礼 */
        subscribeEvent(new CommonBean("LOGIN_SUCCESS_TAG") {
            @Override
            public void showMessage(String s) {
                super.showMessage(s);
                handleLoginSuccessTag(s);
                if ("oftenbuylist".equals(s)) {
                    MainActivity.startFrequentBuyTab(MainActivity.this);
                } else if (ACTOGO_INDIVIDUAL_CENTER_URL.equals(s)) {
                    MainActivity.startCenterTab(MainActivity.this);
                }
                if (LocationHelper.getInstance().status == -1
                        || LocationHelper.getInstance().status == 3) {
                    LocationHelper.getInstance().locateOnce(MainActivity.this);
                }
            }
        });
        // The clicked-coupon flag is reset only on this branch, so it survives launches where
        // AppConfig reports logged in.
        if (!AppConfig.getInstance().isLoggedIn()) {
            //清空已点击优惠券的标记
            Preferences.getInstance().applyBoolean("app_center_coupon_clicked", false);
        }
    }

    /**
     * If the home fragment is not created yet, the refresh is recorded in pendingHomeRefresh and
     * finished by the next location update instead.
     */
    private void refreshHomeFragment() {
        Fragment fragment = tabHost.getFragment(TAB_HOME);
        if (fragment != null) {
            HomeFragment homeFragment = (HomeFragment) fragment;
            homeFragment.markLocationReady();
            homeFragment.requestPopup();
        } else {
            pendingHomeRefresh = true;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof LocationHelper) {
            Fragment fragment = tabHost.getFragment(TAB_HOME);
            if (fragment != null) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                switch (LocationHelper.getInstance().status) {
                    case 1:
                    case 2:
                        homeFragment.showContent();
                        homeFragment.markDataReady();
                        if (pendingHomeRefresh) {
                            homeFragment.markLocationReady();
                        }
                        homeFragment.requestPopup();
                        break;
                    case 3:
                        homeFragment.showManualLocation();
                        homeFragment.markDataReady();
                        if (pendingHomeRefresh) {
                            homeFragment.markLocationReady();
                        }
                        homeFragment.requestPopup();
                        break;
                    case 4:
                        homeFragment.showLocationError();
                        break;
                }
            }
        }
        // Matched by identity against the singleton, so any cart quantity change redraws the
        // badge.
        if (observable == CartQuantityManager.getInstance()) {
            updateCartBadge();
        }
    }

    @Override
    public void onBackPressed() {
        if (tabHost.getCurrentTab() != TAB_HOME) {
            tabHost.setCurrentTab(TAB_HOME);
        } else {
            if (AppConfig.getInstance().isLoggedIn()) {
                logout();
            } else {
                showLogoutDialog();
            }
        }
    }

    @Override
    public void onResume() {
        // The instrumentation calls bracket super.onResume so its resume trace covers the base
        // class work.
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        // The cart is refreshed before the badge redraw; the redraw shows whatever total is cached
        // at that moment, and a later change arrives through update().
        CartQuantityManager.getInstance().refresh();
        updateCartBadge();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    /**
     * Fades a tip in and schedules its hide 2.2 seconds later; the hide may then chain to nextTip.
     */
    public void showGuideTip(final View tip, final View nextTip) {
        tip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.guide_dialog_show));
        tip.setVisibility(View.VISIBLE);
        UiHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                hideGuideTip(tip, nextTip);
            }
        }, 2200L);
    }

    /**
     * When the main guide tip (guideTipView) is still visible as it closes, the home fragment
     * drops its touch guide and shows the location attention hint. A visible tip animates out and
     * then shows nextTip, whose own follow-up is guideTipView unless nextTip is guideTipView,
     * which ends the chain. A hidden tip skips the animation and starts nextTip only if its flag
     * is false.
     */
    public void hideGuideTip(final View tip, final View nextTip) {
        if (tip == guideTipView && tip.getVisibility() == View.VISIBLE) {
            Fragment fragment = tabHost.getFragment(TAB_HOME);
            if (fragment != null) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.removeTouchGuide();
                homeFragment.showLocationAttention();
            }
        }
        if (tip.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.guide_dialog_hide);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tip.setVisibility(View.GONE);
                    if (nextTip != null) {
                        showGuideTip(nextTip, nextTip == guideTipView ? null : guideTipView);
                    }
                }
            });
            tip.startAnimation(animation);
        } else {
            if (nextTip != null) {
                if (nextTip != guideTipView && !isTipOneShown) {
                    showGuideTip(nextTip, guideTipView);
                }
                if (nextTip == guideTipView && !isTipTwoShown) {
                    showGuideTip(nextTip, null);
                }
            }
        }
    }

    /**
     * Requires exactly TAB_COUNT (5) pictures, matched to tabs by index; a list of any other size,
     * or a call before initViews, changes nothing.
     */
    public void updateTabPics(ArrayList<HomePic> pics) {
        if (tabHost == null || pics.size() != TAB_COUNT) {
            return;
        }
        TabWidget tabWidget = tabHost.getTabWidget();
        int len = tabWidget.getTabCount();
        for (int i = 0; i < len; i++) {
            LinearLayout tabView = (LinearLayout) tabWidget.getChildTabViewAt(i);
            loadTabPic(tabView, pics.get(i));
        }
    }

    /**
     * Only acts when the category tab holds a CategoryFragment instance; otherwise the hot word is
     * dropped.
     */
    public void applyHotSearchWord(HotSearchWord hotWord) {
        Fragment fragment = tabHost.getFragment(TAB_CATEGORY);
        if (fragment != null && fragment instanceof CategoryFragment) {
            ((CategoryFragment) fragment).setSearchTips(hotWord);
        }
    }

    /**
     * Records one click event with fixed page id and track type; the column value depends on the
     * tab index. An index outside the five tabs is recorded with no column set.
     */
    private void trackTabClick(int index) {
        Track track = new Track();
        track.setPage_id("3").setTrack_type("2");
        switch (index) {
            case TAB_HOME:
                track.setPage_col("100069");
                break;
            case TAB_CATEGORY:
                track.setPage_col("100070");
                break;
            case TAB_FREQUENT_BUY:
                track.setPage_col("106039");
                break;
            case TAB_CART:
                track.setPage_col("100071");
                break;
            case TAB_CENTER:
                track.setPage_col("100072");
                break;
        }
        TrackHelper.recordTrack(track);
    }


    /*查看是否有payload，若有则交给JsBridge处理*/
    private void handlePayload(Intent intent) {
        String payLoad = intent.getStringExtra("PAYLOAD");

        if (!EmptyUtils.isEmpty(payLoad) && LocationHelper.getInstance().status != 3
                && LocationHelper.getInstance().status != -1) {
            new JsBridge().handleUrl(payLoad);
        }
    }

    /**
     * Empty title or URL fields keep the current text or image. Normal and pressed bitmaps load on
     * their own and are stored as view tags, so whichever arrives second rebuilds the selector
     * with both.
     */
    public void loadTabPic(LinearLayout tabView, final HomePic pic) {
        final ImageView iconView = (ImageView) tabView.getChildAt(0);
        TextView textView = (TextView) tabView.getChildAt(1);
        if (!EmptyUtils.isEmpty(pic.title)) {
            textView.setText(pic.title);
        }
        if (!EmptyUtils.isEmpty(pic.imgUrl)) {
            ImageLoader.loadBitmap(pic.imgUrl, new BitmapListener() {

                @Override
                public void onSucceed(int taskId, Bitmap result) {
                    super.onSucceed(taskId, result);
                    if (result != null) {
                        iconView.setTag(R.id.tab_view_tag_normal, result);
                        applyTabStateDrawable(iconView);
                    }
                }
            });
        }
        if (!EmptyUtils.isEmpty(pic.pressedImgUrl)) {
            ImageLoader.loadBitmap(pic.pressedImgUrl, new BitmapListener() {

                @Override
                public void onSucceed(int taskId, Bitmap result) {
                    super.onSucceed(taskId, result);
                    if (result != null) {
                        iconView.setTag(R.id.tab_view_tag_select, result);
                        applyTabStateDrawable(iconView);
                    }
                }
            });
        }
    }

    /**
     * Built from whichever bitmaps are tagged so far; a missing one leaves a null drawable in its
     * state. Selected and pressed share the select bitmap, and the empty state set comes last
     * because a StateListDrawable uses the first matching entry and the empty set matches all
     * states.
     */
    private void applyTabStateDrawable(ImageView iconView) {
        Object normalTag = iconView.getTag(R.id.tab_view_tag_normal);
        Object selectTag = iconView.getTag(R.id.tab_view_tag_select);
        boolean hasNormal = normalTag != null;
        boolean hasSelect = selectTag != null;
        if (!hasNormal && !hasSelect) {
            return;
        }
        BitmapDrawable normalDrawable = hasNormal ? new BitmapDrawable(this.getResources(), ((Bitmap) normalTag))
                : null;
        BitmapDrawable selectDrawable = hasSelect ? new BitmapDrawable(this.getResources(), ((Bitmap) selectTag))
                : null;
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
        selector.addState(new int[]{android.R.attr.state_pressed}, selectDrawable);
        selector.addState(new int[]{}, normalDrawable);
        iconView.setImageDrawable(selector);
    }

    /**
     * The positive button exits through logout; the negative button just closes the dialog and
     * keeps the app open.
     */
    private void showLogoutDialog() {
        new MaterialDialog.Builder(this).content(R.string.text_confirm_logout).positiveText(R.string.text_logout)
                .negativeText(R.string.text_continue_shopping)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        MainActivity.this.logout();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).show();
    }

    /**
     * Uploads pending tracks, then resets location to status -1 with its placeholder text and
     * cleared address and shop data. It closes the screen, clears the static fields and
     * pendingHomeRefresh, and removes both observer registrations. The update manager is
     * unregistered only when the channel is not Online, and the process is then ended with
     * System.exit(0).
     */
    private void logout() {
        TrackHelper.uploadPending();
        LocationHelper.getInstance().pendingText = null;
        LocationHelper.getInstance().clearAddressId();
        LocationHelper.getInstance().clearAddress();
        LocationHelper.getInstance().clearGdInfo();
        LocationHelper.getInstance().clearShop();
        LocationHelper.getInstance().addressText = "正在定位中...";
        LocationHelper.getInstance().status = -1;
        LocationHelper.getInstance().release();
        back();
        instance = null;
        needsRefresh = false;
        pendingHomeRefresh = false;
        CartQuantityManager.getInstance().deleteObserver(this);
        LocationHelper.getInstance().deleteObserver(this);
        if (!"Online".equals(AppFlags.channel)) {
            PgyUpdateManager.unregister();
        }
        System.exit(0);
    }

    /**
     * Sets the badge width from the length of the text shown before this update, so it resizes
     * only on a change of digit count. For example, going from 5 to 150 items widens to 29dp and
     * shows 99+, going from 150 to 12 narrows to 23dp, and going to 0 hides the badge.
     */
    public void updateCartBadge() {
        int itemsInt = CartQuantityManager.getInstance().getTotalItems();
        if (itemsInt > 0) {
            if (itemsInt > 99) {
                if (cartNumView.length() < 3) {
                    setBadgeWidthWide();
                }
                cartNumView.setText("99+");
            } else if (itemsInt > 9) {
                if (cartNumView.length() != 2) {
                    setBadgeWidthMedium();
                }
                cartNumView.setText(String.valueOf(itemsInt));
            } else {
                if (cartNumView.length() > 1) {
                    setBadgeWidthSmall();
                }
                cartNumView.setText(String.valueOf(itemsInt));
            }
            if (cartNumView.getVisibility() != View.VISIBLE) {
                cartNumView.setVisibility(View.VISIBLE);
            }
        } else {
            cartNumView.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers a call before initViews cached the params; each width setter then
     * reapplies the params so the new width takes effect.
     */
    private void setBadgeWidthWide() {
        if (cartNumParams == null) {
            cartNumParams = (FrameLayout.LayoutParams) cartNumView.getLayoutParams();
        }
        cartNumParams.width = ConvertUtil.getInstance().dpToPx(this, 29f);
        cartNumView.setLayoutParams(cartNumParams);
    }

    private void setBadgeWidthMedium() {
        if (cartNumParams == null) {
            cartNumParams = (FrameLayout.LayoutParams) cartNumView.getLayoutParams();
        }
        cartNumParams.width = ConvertUtil.getInstance().dpToPx(this, 23f);
        cartNumView.setLayoutParams(cartNumParams);
    }

    private void setBadgeWidthSmall() {
        if (cartNumParams == null) {
            cartNumParams = (FrameLayout.LayoutParams) cartNumView.getLayoutParams();
        }
        cartNumParams.width = ConvertUtil.getInstance().dpToPx(this, 17f);
        cartNumView.setLayoutParams(cartNumParams);
    }

    /**
     * The gift check runs only once the home fragment exists. Its result is acted on only when the
     * login tag is the login-from-gift URL and the result carries a non-empty target URL.
     */
    private void handleLoginSuccessTag(final String tag) {
        if (tabHost.getFragment(TAB_HOME) != null) {
            HomePageManager.getInstance().fetchSendGift(new ResponseCallback() {
                @Override
                public void onSucceed(int taskId, Object result) {
                    handleSendGift(taskId, (SendGift) result);
                }

                public void handleSendGift(int taskId, SendGift result) {
                    super.onSucceed(taskId, result);
                    if (ACTOGO_LOGIN_FROM_GIFT_URL.equals(tag) && result != null && !EmptyUtils.isEmpty(result.targetUrl)) {
                        JsBridge jsBridge = new JsBridge();
                        jsBridge.handleUrl(result.targetUrl);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onReleaseResources();
    }

    protected void onReleaseResources() {
        AppConfig.getInstance().release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

}
