/*
 * Shows a scrolling list of frequently bought products loaded through FrequentBuyApi, with a cart
 * shortcut, a back-to-top button and overlay layouts for network errors and empty results.
 * initView binds the views and listeners, then loadData or onHiddenChanged checks connectivity and
 * calls loadFrequentBuy, whose callback hides the loading indicator and either feeds the adapter
 * or shows the empty or error layout. Adding an item from the list opens a CartAddFragment; when
 * it reports back, a fly animation runs toward the cart, and its end refreshes the badge and may
 * show a toast. Scrolling swaps the cart container and the back-to-top button once the first
 * visible row passes index 4, and the title bar, status bar view and cart container depend on
 * whether the host is FrequentBuyActivity or MainActivity.
 */
package com.rt.market.fresh.account.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.FrequentBuyActivity;
import com.rt.market.fresh.account.api.FrequentBuyApi;
import com.rt.market.fresh.account.bean.FrequentBuyBean;
import com.rt.market.fresh.account.bean.FrequentBuyItem;
import com.rt.market.fresh.account.frequentbuy.FrequentBuyAdapter;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.search.animation.FlyAnimHelper;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.DeviceInfo;
import lib.core.util.ToastUtil;

/**
 * 经常购买，一直购买
 */
public class AccountFragment extends BaseSearchFragment {

    /**
     * View fields are assigned in initView and stay null until then; every handler and callback
     * below assumes initView has already run.
     */
    public RecyclerView recyclerView;
    public FrameLayout cartContainer;
    public ImageView cartIcon;
    public TextView cartNum;
    public ImageView backTopButton;
    public SimpleDraweeView animPic;
    public LinearLayout netErrorLayout;
    public TextView refreshText;
    public LinearLayout noDataLayout;
    public TextView goHomeButton;

    /**
     * Shown in place of the number once the cart holds more than 99 items.
     */
    private static final String CART_NUM_OVERFLOW = "99+";
    /**
     * Duration passed to every slide and fade started by showBackTop and hideBackTop.
     */
    private static final int ANIM_DURATION = 400;

    /**
     * Issues the list request and is cancelled in onDestroy.
     */
    private FrequentBuyApi frequentBuyApi = new FrequentBuyApi();
    private FrequentBuyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FlyAnimHelper flyAnimHelper = new FlyAnimHelper();
    /**
     * Fly-animation targets supplied by the host through setFlyTargets; while null, the fragment's
     * own cartIcon and animPic are used instead.
     */
    private ImageView flyTargetIcon;
    private SimpleDraweeView flyTargetPic;
    /**
     * Latest fly animation; a new add-to-cart click is ignored while it is running.
     */
    private Animator flyAnim;
    /**
     * Success toast built lazily at the first animation end that asks for it, then reused for
     * later adds.
     */
    private Toast toast;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frequent_buy;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // Only inside FrequentBuyActivity does the base title bar setup run and the navigation
        // button go back; any other host just gets a recoloured shadow.
        if (getActivity() instanceof FrequentBuyActivity) {
            super.setupTitleBar(titleBar);
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, AccountFragment.class);
                    getActivity().onBackPressed();
                }
            });
        } else {
            titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        }
        titleBar.setVisibility(View.VISIBLE);
        titleBar.getToolbarShadow().setVisibility(View.VISIBLE);
        titleBar.setTitle(R.string.frequent_buy_title);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // A status bar view is added to the root view's grandparent only when the config reports
        // no status bar padding and the host is MainActivity; a missing parent or grandparent
        // skips it.
        if (!AppConfig.getInstance().hasStatusBarPadding()) {
            // 增加状态栏高度
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ViewParent pRoot = rootView.getParent();
                if (pRoot != null) {
                    ViewParent ppRoot = pRoot.getParent();
                    if (ppRoot != null) {
                        StatusBarUtil.addStatusBarView(activity, (ViewGroup)ppRoot);
                    }
                }
            }
        }

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_frequent_buy_list);
        cartContainer = (FrameLayout)rootView.findViewById(R.id.fl_frequent_cart);
        // The floating cart is kept only inside FrequentBuyActivity and hidden for any other host.
        if (!(getActivity() instanceof FrequentBuyActivity)) {
            cartContainer.setVisibility(View.GONE);
        }
        cartIcon = (ImageView)rootView.findViewById(R.id.iv_frequent_cart);
        cartNum = (TextView)rootView.findViewById(R.id.tv_frequent_cart_num);
        backTopButton = (ImageView)rootView.findViewById(R.id.iv_frequent_buy_back_top);
        animPic = (SimpleDraweeView)rootView.findViewById(R.id.sdv_frequent_anim_pic);
        netErrorLayout = (LinearLayout)rootView.findViewById(R.id.ll_frequent_net_error);
        refreshText = (TextView)rootView.findViewById(R.id.tv_net_error_refresh);
        noDataLayout = (LinearLayout)rootView.findViewById(R.id.ll_frequent_no_data);
        goHomeButton = (TextView)rootView.findViewById(R.id.tv_frequent_buy_go_home);

        // The adapter reports add-to-cart taps and item taps through the two listener fields
        // declared further down; they are initialised with the instance, so they already exist
        // here.
        adapter = new FrequentBuyAdapter(getContext(), cartClickListener, itemClickListener);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AccountFragment.class);
                CartActivity.start(getContext());
            }
        });
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AccountFragment.class);
                recyclerView.scrollToPosition(0);
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AccountFragment.class);
                retryLoad();
            }
        });
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AccountFragment.class);
                MainActivity.startDefaultTab(getContext());
            }
        });

        // A page view is recorded here on each view setup and again whenever the fragment becomes
        // visible in onHiddenChanged.
        trackPageView();
    }

    @Override
    protected void loadData() {
        // Offline, only the error layout is shown; the list and the cart badge are loaded only
        // when the network is available.
        if (DeviceInfo.isNetworkAvailable()) {
            loadFrequentBuy();
            updateCartBadge();
        } else {
            setNetErrorVisible(true);
        }
    }

    /**
     * 设置飞入动画的目标靶
     */
    public void setFlyTargets(ImageView icon, SimpleDraweeView pic) {
        // Each target is set once: a later call cannot replace a non-null target, while a null
        // argument leaves the slot open for a later call.
        if (flyTargetIcon == null) {
            this.flyTargetIcon = icon;
        }
        if (flyTargetPic == null) {
            this.flyTargetPic = pic;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reloads the list (not the badge) and records a page view; becoming
        // hidden does nothing extra.
        if (!hidden) {
            if (DeviceInfo.isNetworkAvailable()) {
                setNetErrorVisible(false);
                loadFrequentBuy();
            } else {
                setNetErrorVisible(true);
            }
            trackPageView();
        }
    }

    private void setNoDataVisible(boolean visible) {
        if (visible) {
            noDataLayout.setVisibility(View.VISIBLE);
            // Showing the empty layout also removes the cart icon's click listener, so the icon no
            // longer opens the cart; hiding the layout does not restore it.
            cartIcon.setOnClickListener(null);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void setNetErrorVisible(boolean visible) {
        netErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Retry from the error layout: without a network it only shows a toast and leaves the error
     * layout in place.
     */
    private void retryLoad() {
        if (DeviceInfo.isNetworkAvailable()) {
            setNetErrorVisible(false);
            loadFrequentBuy();
        } else {
            ToastUtil.showShort(R.string.net_error_tip);
        }
    }

    private void loadFrequentBuy() {
        // The loading indicator shown here is dismissed in both the success and the failure
        // callback.
        LoadingManager.getInstance().show(this, 1);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                LoadingManager.getInstance().dismiss(AccountFragment.this, true);

                FrequentBuyBean bean = (FrequentBuyBean)result;
                // A null or empty result shows the empty layout and leaves the adapter's previous
                // data untouched.
                if (bean == null || bean.isEmpty()) {
                    setNoDataVisible(true);
                } else {
                    setNoDataVisible(false);
                    adapter.setData(bean);
                }
            }

            @Override
            public void onFailed(int what, int resultCode, String errorString) {
                LoadingManager.getInstance().dismiss(AccountFragment.this, true);
                // Failure shows the error layout and keeps whatever list is already displayed.
                setNetErrorVisible(true);
                super.onFailed(what, resultCode, errorString);
            }
        };
        frequentBuyApi.requestFrequentBuy(callback);
    }

    private void updateCartBadge() {
        // Badge by count: 0 or less hides it, 7 shows "7" on the circle shape, 42 shows "42" on
        // the mid-width shape, and 150 shows "99+" on the wide shape.
        int cartCount = CartQuantityManager.getInstance().getTotalItems();
        if (cartCount > 0) {
            cartNum.setVisibility(View.VISIBLE);
            if (cartCount > 99) {
                cartNum.setBackgroundResource(R.drawable.shape_detail_num_bg_wide);
                cartNum.setText(CART_NUM_OVERFLOW);
            } else {
                String text = String.valueOf(cartCount);
                cartNum.setText(text);
                if (cartCount > 9) {
                    cartNum.setBackgroundResource(R.drawable.shape_detail_num_bg_wide_mid);
                } else {
                    cartNum.setBackgroundResource(R.drawable.shape_detail_num_bg_circle);
                }
            }
        } else {
            cartNum.setVisibility(View.GONE);
        }
    }

    private FrequentBuyAdapter.CartClickListener cartClickListener = new FrequentBuyAdapter.CartClickListener() {
        @Override
        public void onCartClick(final FrequentBuyItem item, final SimpleDraweeView itemPic) {
            // A null item, or a tap while an earlier fly animation is still running, is ignored,
            // so a second add cannot start mid-flight.
            if (item == null || (flyAnim != null && flyAnim.isRunning())) {
                return;
            }

            CartAddFragment cartAddFragment = CartAddFragment.newInstance(5, item.sm_seq, item);
            cartAddFragment.show(getChildFragmentManager(), new CartAddListenerAdapter() {
                @Override
                public void onPopMessage(final boolean setToast) {
                    // Runs only once the add dialog reports back; each target falls back to this
                    // fragment's own view when the host supplied none, and the returned animator
                    // replaces flyAnim for the guard above.
                    flyAnim = flyAnimHelper.startFlyWithMode(2, recyclerView,
                            flyTargetPic != null ? flyTargetPic : animPic,
                            flyTargetIcon != null ? flyTargetIcon : cartIcon,
                            itemPic, item.sm_pic);
                    flyAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After the flight the badge is refreshed in every case, while the
                            // toast is shown only when setToast is true.
                            if (setToast) {
                                if (toast == null) {
                                    toast = new Toast(getContext());
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(LayoutInflater.from(getContext()).inflate(R.layout.view_toast_add_cart_success, null));
                                }
                                toast.show();
                            }
                            updateCartBadge();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            });

            // The click is tracked as soon as the dialog is shown, whether or not the item is then
            // added.
            Track track = new Track();
            track.setTrack_type("2").setPage_id("55")
                    .setPage_col("100028")
                    .setCol_pos_content(item.sm_seq);
            TrackHelper.recordTrack(track);
        }
    };

    private FrequentBuyAdapter.ItemClickListener itemClickListener = new FrequentBuyAdapter.ItemClickListener() {
        @Override
        public void onItemClick(FrequentBuyItem item) {
            // Null items are ignored; otherwise the detail page opens for the item's sm_seq and
            // the same value is recorded in the click track.
            if (item != null) {
                DetailActivity.start(getActivity(), item.sm_seq);

                Track track = new Track();
                track.setTrack_type("2").setPage_id("55")
                        .setPage_col("104023")
                        .setCol_pos_content(item.sm_seq);
                TrackHelper.recordTrack(track);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example: scrolling until row 5 is the first visible shows the back-to-top button;
            // scrolling back until row 4 or earlier is first hides it again.
            int pos = layoutManager.findFirstVisibleItemPosition();
            // 当条目位置>4时，显示回到顶部按钮，否则隐藏
            if (pos > 4) {
                showBackTop();
            } else {
                hideBackTop();
            }
        }
    };

    /**
     * Records which state is on screen, so continuous scroll callbacks start each slide and fade
     * only once per switch instead of on every event.
     */
    private boolean backTopShown = false;
    private void showBackTop() {
        if (!backTopShown) {
            // The cart container slides out while the button fades in, so the two swap places; the
            // button is made visible before its fade starts.
            flyAnimHelper.slideOutBottom(cartContainer, ANIM_DURATION);
            if (backTopButton.getVisibility() != View.VISIBLE) {
                backTopButton.setVisibility(View.VISIBLE);
            }
            flyAnimHelper.fadeIn(backTopButton, ANIM_DURATION);
            backTopShown = true;
        }
    }

    private void hideBackTop() {
        if (backTopShown) {
            // Reverses showBackTop: the cart container slides back in and the button fades out.
            flyAnimHelper.slideInBottom(cartContainer, ANIM_DURATION);
            flyAnimHelper.fadeOut(backTopButton, ANIM_DURATION);
            backTopShown = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        frequentBuyApi.cancel();
    }

    /**
     * Records the page view; called from initView and from onHiddenChanged when the fragment is
     * shown.
     */
    private void trackPageView() {
        Track track = new Track();
        track.setTrack_type("1").setPage_id("55")
                .setPage_col("104022");
        TrackHelper.recordTrack(track);
    }
}
