/*
 * Shows the shopping cart as a pull-to-refresh list with a bottom bar for totals, select-all and
 * submit, and turns each user action into a CartApi call. Fetch, update, delete and package-change
 * requests all report to cartCallback. It stores the returned CartResponse in cartResponse, and
 * refreshCart then redraws from it, so the views follow the server's answer rather than local
 * edits. Loading is shown before a request and dismissed when its response finishes, and quantity
 * edits are batched by queueUpdate for 500 ms before they are sent. Coupon picking and checkout
 * run through activity results: picking a coupon leads to login, and a successful login leads to a
 * new coupon request.
 */
package com.rt.market.fresh.shopcart.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.order.activity.SubmitOrderActivity;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.shopcart.activity.GetCouponActivity;
import com.rt.market.fresh.shopcart.adapter.CartListBuilder;
import com.rt.market.fresh.shopcart.bean.AllSelectResponse;
import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.bean.CartResponse;
import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.bean.ShopCartCampItem;
import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.bean.ShopCartCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartRequestBean;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;
import com.rt.market.fresh.shopcart.callback.CartActionListener;
import com.rt.market.fresh.shopcart.callback.EdgeScrollListener;
import com.rt.market.fresh.shopcart.repository.CartApi;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.handler.UiHandler;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 *
 * 购物车
 *
 */

@Instrumented
public class CartFragment extends BaseSearchFragment implements View.OnClickListener {

    /**
     * Request codes given to LoginActivity and GetCouponActivity. onActivityResult tells the three
     * flows apart by these values, so each one must stay distinct.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_SUBMIT_LOGIN = 2;
    private static final int REQUEST_COUPON = 3;
    private static final int REQUEST_COUPON_LOGIN = 4;

    /**
     * Records whether the back-to-top button is in its shown state. Scroll callbacks arrive
     * continuously, so this flag makes the show or hide animation start only when the state
     * actually changes.
     */
    private boolean backTopShown = false;

    private RelativeLayout loginLayout;
    private PullToRefreshRecyclerView refreshLayout;

    private RelativeLayout bottomBar;
    private TextView allText;
    private Button submitButton;
    private CheckBox selectAllCheckBox;
    private TextView subtotalText;
    private TextView totalCountText;
    private TextView totalPriceText;
    private ImageView backTopView;
    private TextView deleteButton;
    /**
     * Each animator is built on first use and then reused. Each one cancels the other before it
     * starts, so a quick reversal of scroll direction doesn't leave both animating alpha and
     * translation at once.
     */
    private Animator showAnimator;
    private Animator hideAnimator;

    private RecyclerView recyclerView;

    private CartListBuilder cartAdapter;
    /**
     * Latest cart returned by the server, null until the first successful reply. Every view update
     * reads from here, and a failed request leaves it as it was.
     */
    private CartResponse cartResponse;

    /**
     * Sent only with cart fetches made before the next successful reply, because cartCallback
     * resets it to empty on success.
     */
    private String source = "";

    /**
     * Takes effect on the next fetchCart, and the first successful cart reply clears it again.
     */
    public void setSource(String source) {
        this.source = source;
    }

    private PriceFormatter priceFormatter;
    /**
     * Passed to cartAdapter.bindCart on each redraw. It is set to true whenever the page is shown
     * and to false when the adapter reports a removed item through onItemRemoved.
     */
    private boolean freshLoad = true;
    /**
     * Coupon last returned by GetCouponActivity. It is handed back to that activity each time
     * couponCallback opens it.
     */
    private ShopCartCoupon selectedCoupon;
    /**
     * Camp id and name saved by onShopAction. fetchCoupon and couponCallback read them later,
     * including after the login that follows a coupon pick.
     */
    private String campId;
    private String campName;

    /**
     * The presenter is the same task that loads the cart, so running it ends in fetchCart(true).
     */
    @Override
    protected CommonCallbackBase createPresenter() {
        return createTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initView(final View view) {

        // 添加status bar高度，状态栏延伸到toolbar
        if (!AppConfig.getInstance().isStatusBarTintDisabled()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ViewParent viewParent = view.getParent();
                if (viewParent != null) {
                    ViewParent parent = viewParent.getParent();
                    if (parent != null) {
                        StatusBarUtil.addStatusBarView(activity, (ViewGroup) parent);
                    }
                }
            }
        }

        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.prrv_cart);
        loginLayout = (RelativeLayout) view.findViewById(R.id.rl_login);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        bottomBar = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        allText = (TextView) view.findViewById(R.id.tv_all);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        totalCountText = (TextView) view.findViewById(R.id.tv_total);
        totalPriceText = (TextView) view.findViewById(R.id.tv_total_price);
        subtotalText = (TextView) view.findViewById(R.id.tv_subtotal);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_all);
        backTopView = (ImageView) view.findViewById(R.id.back_top);
        submitButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        backTopView.setOnClickListener(this);

        // Allows pulling from the top only and keeps scrolling enabled during a refresh. The pull
        // calls fetchCart(false), so the full-screen loading doesn't cover the pull header.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setCustomHead(new TextPtrHeader());
        recyclerView = refreshLayout.getRefreshableView();

        // The adapter reports taps, checks, count changes and removals back through itemListener,
        // which turns each one into a dialog or an API call.
        cartAdapter = new CartListBuilder(getActivity(), recyclerView, itemListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(cartAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        priceFormatter = new PriceFormatter(getActivity());
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // Only CartActivity gets the base title bar setup and a back arrow that calls
        // onBackPressed. In both hosts the title, the shadow line and a text delete button are
        // then set up, with the button used as the action view of the moreBtn menu item.
        if (getActivity() instanceof CartActivity) {
            super.setupTitleBar(titleBar);
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CartFragment.class);
                    getActivity().onBackPressed();
                }
            });
        }

        titleBar.setVisibility(View.VISIBLE);
        titleBar.getToolbarShadow().setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.shopcart_title));
        titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        titleBar.inflateMenu(R.menu.menu_more);
        MenuItem item = titleBar.getMenu().findItem(R.id.moreBtn);

        String deleteString = getString(R.string.shopcart_delete);
        // Gives the delete text 12 dp of padding on every side, converted to pixels for the screen
        // density.
        int padding = ConvertUtil.getInstance().dpToPx(getActivity(), 12.0f);

        deleteButton = new TextView(getActivity());
        deleteButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        deleteButton.setText(deleteString);
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        deleteButton.setTextColor(getResources().getColorStateList(R.color.shopcart_delete_btn_text_color));
        deleteButton.setPadding(padding, padding, padding, padding);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CartFragment.class);
                // Does nothing unless the server reports at least one checked item, and
                // refreshCart also disables the button in that case. When delete_pop_info is
                // present it is appended to the tip on a new line. Confirming deletes all checked
                // items through deleteSelected.
                if (null != cartResponse && cartResponse.amount != null && cartResponse.amount.total_check_items > 0) {
                    Track track = new Track();
                    track.setPage_id("15").setTrack_type("2").setPage_col("100085");
                    TrackHelper.recordTrack(track);
                    String delTipString = getString(R.string.shopcart_delete_tip2);
                    if (!EmptyUtils.isEmpty(cartResponse.delete_pop_info)) {
                        delTipString += "\n" + cartResponse.delete_pop_info;
                    }
                    showDeleteDialog(delTipString, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteSelected();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
        item.setActionView(deleteButton);
    }

    @Override
    protected CommonCallbackBase createTask() {
        // After the base run, the task calls fetchCart(true). That call shows full-screen loading
        // only while the cart is still empty.
        return new CommonCallbackBase() {
            @Override
            public void run() {
                super.run();
                fetchCart(true);
            }
        };
    }

    protected void onPageStart() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            freshLoad = true;
            fetchCart(true);
            updateLoginView();
            updatePriceView();

            // 购物车页面
            Track track = new Track();
            track.setPage_id("15").setTrack_type("1").setPage_col("100084");
            TrackHelper.recordTrack(track);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            freshLoad = true;
            fetchCart(true);
            updateLoginView();
            updatePriceView();

            // 购物车页面
            Track track = new Track();
            track.setPage_id("15").setTrack_type("1").setPage_col("100084");
            TrackHelper.recordTrack(track);
        }
    }

    /**
     * Shows the login prompt over the cart when nobody is logged in and hides it otherwise. The
     * null checks allow calls before initView has bound the layout.
     */
    private void updateLoginView() {
        // 登录与否
        if (UserSession.getInstance().isLoggedIn()) {
            if (loginLayout != null) loginLayout.setVisibility(View.GONE);
        } else {
            if (loginLayout != null) loginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updatePriceView() {
        // Hides the bottom bar unless the response, its amount and its package list are all
        // present. Totals, the select-all box and the submit button are filled only after these
        // checks pass.
        if (cartResponse == null) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        if (cartResponse.amount == null) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        if (cartResponse.package_list == null) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);

        int mainColor;
        // getResources needs an attached fragment, so a detached one uses a fixed colour instead.
        if (isAdded()) {
            mainColor = getResources().getColor(R.color.color_main);
        } else {
            mainColor = Color.parseColor("#d7063b");
        }
        totalPriceText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + cartResponse.amount.total_price, mainColor, 3, 0));

        final int textColor = mainColor;
        // 价格显示不下时逐级缩小字号
        totalPriceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                totalPriceText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int priceTextWidth = priceFormatter.measureWidth(totalPriceText, 3, 0);
                int availableWidth = totalPriceText.getMeasuredWidth();
                if (priceTextWidth > availableWidth) {
                    priceTextWidth = priceFormatter.measureWidth(totalPriceText, 4, 0);
                    if (priceTextWidth > availableWidth) {
                        priceTextWidth = priceFormatter.measureWidth(totalPriceText, 5, 0);
                        if (priceTextWidth > availableWidth) {
                            totalPriceText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + cartResponse.amount.total_price, textColor, 6, 0));
                        } else {
                            totalPriceText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + cartResponse.amount.total_price, textColor, 5, 0));
                        }
                    } else {
                        totalPriceText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + cartResponse.amount.total_price, textColor, 4, 0));
                    }
                } else {
                    totalPriceText.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + cartResponse.amount.total_price, textColor, 3, 0));
                }
            }
        });

        // The subtotal line is shown only when the server sends total_info text.
        if (EmptyUtils.isEmpty(cartResponse.amount.total_info)) {
            subtotalText.setVisibility(View.GONE);
        } else {
            subtotalText.setVisibility(View.VISIBLE);
            subtotalText.setText(cartResponse.amount.total_info);
        }

        // The checkbox follows the server flag, which replaces the toggle state left by the user's
        // tap.
        selectAllCheckBox.setChecked(cartResponse.is_all_selected == 1);

        // The server decides both whether checkout is allowed and the button's label.
        submitButton.setEnabled(cartResponse.canSettlement);
        submitButton.setText(cartResponse.settlementDesc);
    }

    /**
     * Redraws everything from cartResponse. It runs when a cart response finishes, after a failed
     * select-all and when a selection dialog is cancelled. It clears pendingRequests first, so
     * batched quantity edits still waiting are dropped. A send that is still posted will then find
     * the list empty and send nothing.
     */
    private void refreshCart() {
        pendingRequests.clear();
        updateLoginView();
        updatePriceView();

        cartAdapter.bindCart(cartResponse, freshLoad);

        if (null != cartResponse) {

            // The announcement track, the pop-up and the toast appear only when the response
            // carries them. Because pop_info is checked on every redraw, each redraw of a response
            // that has it shows the dialog again.
            if (null != cartResponse.cart_announcement) {
                Track track = new Track();
                track.setPage_id("15").setTrack_type("6").setPage_col("100086");
                TrackHelper.recordTrack(track);
            }
            if (!EmptyUtils.isEmpty(cartResponse.pop_info)) {
                showOkDialog(cartResponse.pop_info);
            }
            if (!EmptyUtils.isEmpty(cartResponse.toast_info)) {
                ToastUtil.showLong(cartResponse.toast_info);
            }

            // Hands total_items to the shared CartQuantityManager singleton on every non-null
            // response.
            CartQuantityManager.getInstance().setTotalItems(cartResponse.total_items);

            // Enables delete only when at least one item is checked. A null amount disables it,
            // and so does a null response in the outer else.
            if (null != cartResponse && null != cartResponse.amount) {
                if (cartResponse.amount.total_check_items > 0) {
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setEnabled(false);
                }
            } else {
                deleteButton.setEnabled(false);
            }

        } else {
            deleteButton.setEnabled(false);
        }

        // Scrolls back to the top when the cart is empty, meaning there is no response, or it has
        // no packages and no lose_product block.
        if (cartResponse == null || (EmptyUtils.isEmpty(cartResponse.package_list) && cartResponse.lose_product == null)) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Shows full-screen loading only when asked and only while the cart is empty by the same test
     * refreshCart uses, so reloading a filled cart happens quietly. The reply goes to
     * cartCallback, whose finish handler dismisses loading.
     */
    private void fetchCart(boolean showLoading) {
        if (showLoading && (cartResponse == null || (EmptyUtils.isEmpty(cartResponse.package_list) && cartResponse.lose_product == null))) {
            LoadingManager.getInstance().show(this, 0);
        }

        CartApi.getInstance().requestCart(source, cartCallback);
    }

    /**
     * The loading shown here is dismissed by allSelectCallback on failure, or by cartCallback
     * after the follow-up fetch.
     */
    private void selectAll(int selected) {
        LoadingManager.getInstance().show(this, 0);
        CartApi.getInstance().requestAllSelect(selected, allSelectCallback);
    }

    /**
     * Wraps one item in a list for sendUpdates. The reply reaches cartCallback and replaces
     * cartResponse.
     */
    private void updateMerchandise(ShopcartMerchandiseMain merchandise) {
        ArrayList<ShopCartRequestBean> requests = new ArrayList<>();
        requests.add(new ShopCartRequestBean(merchandise));
        sendUpdates(requests);
    }

    private void updateRequest(ShopCartRequestBean bean) {
        ArrayList<ShopCartRequestBean> requests = new ArrayList<>();
        requests.add(bean);
        sendUpdates(requests);
    }

    /**
     * Shared by single updates and by the delayed send in queueUpdate, which passes
     * pendingRequests itself as the list.
     */
    private void sendUpdates(ArrayList<ShopCartRequestBean> requests) {
        LoadingManager.getInstance().show(this, 0);
        CartApi.getInstance().updateCart(requests, cartCallback);
    }

    private void deleteMerchandise(ShopcartMerchandiseMain merchandise) {
        // Wraps one item in a list for sendDeletes, which calls requestDelete with argument 0.
        ArrayList<ShopCartRequestBean> warningRequests = new ArrayList<>();
        warningRequests.add(new ShopCartRequestBean(merchandise));
        sendDeletes(warningRequests);
    }

    private void deleteRequest(ShopCartRequestBean bean) {
        ArrayList<ShopCartRequestBean> requests = new ArrayList<>();
        requests.add(bean);
        sendDeletes(requests);
    }

    private void sendDeletes(ArrayList<ShopCartRequestBean> requests) {
        LoadingManager.getInstance().show(this, 0);
        CartApi.getInstance().requestDelete(requests, 0, cartCallback);
    }

    /**
     * Sends an empty request list with argument 1 instead of the 0 used by sendDeletes, so the
     * rows to delete aren't listed here.
     */
    private void deleteSelected() {
        LoadingManager.getInstance().show(this, 0);
        ArrayList<ShopCartRequestBean> requests = new ArrayList<>();
        CartApi.getInstance().requestDelete(requests, 1, cartCallback);
    }

    /**
     * Success stores the response and clears source. Failure only shows the server message and
     * leaves cartResponse unchanged. The finish handler ends any pull-to-refresh, redraws from
     * cartResponse and dismisses loading.
     */
    ResponseCallback cartCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int actionId, Object result) {
            handleCartSucceed(actionId, (CartResponse) result);
        }

        public void handleCartSucceed(int actionId, CartResponse result) {
            super.onSucceed(actionId, result);
            cartResponse = result;
            source = "";
        }

        @Override
        public void onFailed(int actionId, int errorCode, String errorMsg) {
            super.onFailed(actionId, errorCode, errorMsg);
            ToastUtil.showLong(errorMsg);
        }

        @Override
        public void onResponseFinish(int actionId) {
            super.onResponseFinish(actionId);
            if (refreshLayout != null) refreshLayout.onRefreshComplete();
            refreshCart();
            LoadingManager.getInstance().dismiss(CartFragment.this, false);
        }
    };

    /**
     * On success it shows pop_msg if one is given and fetches the cart without new loading,
     * because the loading from selectAll is still up and cartCallback dismisses it later. On
     * failure it redraws and dismisses loading itself, which puts the checkbox back to the
     * server's last value.
     */
    ResponseCallback allSelectCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int actionId, Object result) {
            handleAllSelectSucceed(actionId, (AllSelectResponse) result);
        }

        public void handleAllSelectSucceed(int actionId, AllSelectResponse result) {
            super.onSucceed(actionId, result);
            if (!EmptyUtils.isEmpty(result.pop_msg)) {
                ToastUtil.showLong(result.pop_msg);
            }
            fetchCart(false);
        }

        @Override
        public void onFailed(int actionId, int errorCode, String errorMsg) {
            super.onFailed(actionId, errorCode, errorMsg);
            ToastUtil.showLong(errorMsg);
            refreshCart();
            LoadingManager.getInstance().dismiss(CartFragment.this, false);
        }
    };

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // The pull header already shows progress, so this fetch skips the full-screen loading.
            fetchCart(false);
        }
    };

    CartActionListener itemListener = new CartActionListener() {
        @Override
        public void onMerchandiseClick(final ShopcartMerchandiseMain merchandise) {
            // Opens the product detail page for the row's sku and service, then records a click
            // track.
            DetailActivity.startWithProcess(getActivity(), merchandise.sku_id, merchandise.service_id);

            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setPage_col("100090");
            TrackHelper.recordTrack(track);
        }

        @Override
        public void onMerchandiseDelete(final ShopcartMerchandiseMain merchandise) {
            // Asks the user before anything else. delete_pop_info is checked only after
            // confirming: when it is set, that text is shown and the item isn't deleted.
            showDeleteDialog(getString(R.string.shopcart_delete_tip), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (EmptyUtils.isEmpty(merchandise.delete_pop_info)) {
                        deleteMerchandise(merchandise);
                    } else {
                        showOkDialog(merchandise.delete_pop_info);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onMerchandiseSelected(final ShopcartMerchandiseMain merchandise, boolean checked) {
            // Builds an update with the row's quantities and the new selected value, 1 for checked
            // and 0 for unchecked. Checking an item that has check_pop_info asks first. Cancelling
            // redraws the list from cartResponse, which still holds the old selection.
            final ShopCartRequestBean bean = new ShopCartRequestBean(merchandise.rowid, checked ? 1 : 0, merchandise.qty, merchandise.other_qty, merchandise.force_select);
            if (checked && !EmptyUtils.isEmpty(merchandise.check_pop_info)) {
                showConfirmCancelDialog(merchandise.check_pop_info, getString(R.string.shopcart_check_tip), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        updateRequest(bean);
                    }

                    @Override
                    public void onCancel() {
                        refreshCart();
                    }
                });
            } else {
                updateRequest(bean);
            }
        }

        @Override
        public void onMerchandiseMoved(final ShopcartMerchandiseMain merchandise) {
            // Unlike onMerchandiseDelete, this checks delete_pop_info before asking. When it is
            // set, only that text is shown and no delete dialog appears.
            if (EmptyUtils.isEmpty(merchandise.delete_pop_info)) {
                showDeleteDialog(getString(R.string.shopcart_delete_tip), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteMerchandise(merchandise);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                showOkDialog(merchandise.delete_pop_info);
            }

        }

        @Override
        public void onPackageClick(String msg) {
            ToastUtil.showLong(msg);
        }

        @Override
        public void onMerchandiseCountChanged(ShopcartMerchandiseMain merchandise, int qty) {
            // Count changes go through queueUpdate instead of straight to the server, so fast taps
            // on one row merge into a single request. The row's current selected_status is kept in
            // the request.
            queueUpdate(new ShopCartRequestBean(merchandise.rowid, merchandise.selected_status, qty, merchandise.other_qty, merchandise.force_select));
        }

        @Override
        public void onGiftClick(ShopcartMerchandiseGift gift) {
            DetailActivity.start(getActivity(), gift.sku_id);
        }

        @Override
        public void onCampClick(CampDataInfo campItem) {
            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setPage_col("100089").setCol_pos_content(campItem.camp_seq);
            TrackHelper.recordTrack(track);
            MarketingActivity.start(getActivity(), campItem.camp_seq);
        }

        @Override
        public void onRefresh() {
            // Puts every item in lose_list into one delete request, sent only if the user confirms
            // the clear dialog. With no lost list it returns before any dialog. The track is
            // recorded as soon as the dialog opens, whatever the answer.
            if (cartResponse == null || cartResponse.lose_product == null || EmptyUtils.isEmpty(cartResponse.lose_product.lose_list)) {
                return;
            }
            final ArrayList<ShopCartRequestBean> requests = new ArrayList<>();
            for (ShopcartMerchandiseMain lose : cartResponse.lose_product.lose_list) {
                requests.add(new ShopCartRequestBean(lose));
            }
            showOkCancelDialog(getString(R.string.shopcart_clear_tip), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    sendDeletes(requests);
                }

                @Override
                public void onCancel() {

                }
            });

            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setPage_col("100091");
            TrackHelper.recordTrack(track);
        }

        @Override
        public void onCheckout() {
            // Leaves the cart for the home tab of MainActivity.
            MainActivity.startHomeTab(getActivity());
        }

        @Override
        public void onItemRemoved(int pos) {
            // Drops the announcement row and makes the next bindCart call non-fresh, until the
            // page is shown again.
            cartAdapter.removeAnnouncement();
            freshLoad = false;
        }

        @Override
        public void onPackageSelected(int groupPos) {
            cartAdapter.notifyItemChanged(groupPos);
        }

        @Override
        public void onItemMoved(int position) {
            recyclerView.scrollToPosition(position);
        }

        @Override
        public void onPromotionClick(String url) {
            JsBridge jsBridge = new JsBridge();
            jsBridge.handleUrl(url);

            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setPage_col("106024");
            TrackHelper.recordTrack(track);
        }

        @Override
        public void onShopAction(String campId, String campName) {
            // Stores the camp for fetchCoupon, which also reads it again after the login that
            // follows a coupon pick.
            CartFragment.this.campId = campId;
            CartFragment.this.campName = campName;
            fetchCoupon();

            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setPage_col("106021");
            TrackHelper.recordTrack(track);
        }

        @Override
        public void onPackageItemChanged(int pos, PackageItem packageItem) {
            // Sends every product of the package with selected set to pos, except items with
            // is_zero_goods 1, of which at most one is sent. Those with selected_status 2 or 3 are
            // skipped. Of the rest, the last one with status 1 is sent, or the first one when none
            // has status 1. For example, A(0), B(1), C(1) give lastCheckedIndex 2, so only C goes
            // out; A(0), B(0) send A.
            ArrayList<ShopCartRequestBean> requests = new ArrayList<>();

            ArrayList<ShopcartMerchandiseMain> giftList = new ArrayList<>();
            int lastCheckedIndex = -1;
            if (!EmptyUtils.isEmpty(packageItem.group_list)) {
                for (ShopCartCampItem group : packageItem.group_list) {
                    if (group == null || EmptyUtils.isEmpty(group.product_list)) {
                        continue;
                    }
                    for (ShopcartMerchandiseItem item : group.product_list) {
                        ShopcartMerchandiseMain merchandise = item.main;
                        if (merchandise == null) {
                            continue;
                        }

                        if (merchandise.is_zero_goods == 1) {
                            if (merchandise.selected_status == 2 || merchandise.selected_status == 3) {
                                continue;
                            }

                            giftList.add(merchandise);

                            if (merchandise.selected_status == 1) {
                                lastCheckedIndex = giftList.size() - 1;
                            }

                            continue;
                        }

                        ShopCartRequestBean bean = new ShopCartRequestBean(merchandise);
                        bean.selected = pos;
                        requests.add(bean);
                    }
                }
            }
            if (!EmptyUtils.isEmpty(giftList)) {
                if (lastCheckedIndex == -1) {
                    ShopCartRequestBean bean = new ShopCartRequestBean(giftList.get(0));
                    bean.selected = pos;
                    requests.add(bean);
                } else {
                    ShopCartRequestBean bean = new ShopCartRequestBean(giftList.get(lastCheckedIndex));
                    bean.selected = pos;
                    requests.add(bean);
                }
            }

            // The toast appears only when pos is 1 and two or more eligible is_zero_goods items
            // exist, since just one of them was put in the request.
            if (pos == 1 && !EmptyUtils.isEmpty(giftList) && giftList.size() > 1) {
                ToastUtil.showShort(getString(R.string.shopcart_gift_check_tip));
            }

            LoadingManager.getInstance().show(CartFragment.this, 0);
            // Sends pos, package_id and shop_id along with the list. The reply goes through
            // cartCallback like any other edit.
            CartApi.getInstance().updateCartItems(pos, packageItem.package_id, packageItem.shop_id, requests, cartCallback);

            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setCol_position(pos == 1 ? "1" : "2").setPage_col("106023");
            TrackHelper.recordTrack(track);
        }

        @Override
        public void onAllSelectChanged(boolean empty) {
            if (recyclerView == null || getActivity() == null) {
                return;
            }

            if (empty) {
                recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white));
            } else {
                recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_background));
            }
        }
    };


    /**
     * An upward scroll shows back-to-top, and a downward scroll or reaching the top hides it.
     * Checking backTopShown first means each animation starts only on a change of state.
     */
    EdgeScrollListener scrollListener = new EdgeScrollListener() {
        @Override
        public void onScrollUp() {
            super.onScrollUp();
            if (!backTopShown) {
                backTopShown = true;
                showBackTop();
            }
        }

        @Override
        public void onScrollDown() {
            super.onScrollDown();
            if (backTopShown) {
                backTopShown = false;
                hideBackTop();
            }
        }

        @Override
        public void onReachTop() {
            super.onReachTop();
            if (backTopShown) {
                backTopShown = false;
                hideBackTop();
            }
        }

        @Override
        public void onReachBottom() {
            super.onReachBottom();
        }
    };

    /**
     * Fades in while sliding from one button height below rest to 0.34 of a height above it, over
     * 300 ms with deceleration. Before the view is measured, 44 dp is used as the height. For a
     * 132 px button, translationY runs from 132 to -44.88. The animator is built once, so the
     * height from the first show is kept.
     */
    private void showBackTop() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        int height = backTopView.getMeasuredHeight();
        if (height == 0) {
            height = ConvertUtil.getInstance().dpToPx(getContext(), 44);
        }
        if (showAnimator == null) {
            PropertyValuesHolder x1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            PropertyValuesHolder y1 = PropertyValuesHolder.ofFloat("translationY", height, -(float) (height * 0.34));
            showAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopView, x1, y1).setDuration(300);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }
        if (backTopView.getVisibility() == View.GONE) {
            backTopView.setVisibility(View.VISIBLE);
        }
        showAnimator.start();
    }

    private void hideBackTop() {
        // Runs the reverse path, from -0.34 height to one height down, and fades out. Its height
        // is read once when the animator is built. The view stays VISIBLE at alpha 0, so onClick
        // checks alpha to ignore taps on the hidden button.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator == null) {
            PropertyValuesHolder x1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            PropertyValuesHolder y1 = PropertyValuesHolder.ofFloat("translationY", -(float) (backTopView.getMeasuredHeight() * 0.34), backTopView.getMeasuredHeight());
            hideAnimator = ObjectAnimator.ofPropertyValuesHolder(backTopView, x1, y1).setDuration(300);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
        }
        hideAnimator.start();
    }

    /**
     * Single-button notice; the button only dismisses the dialog.
     */
    private void showOkDialog(String msg) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(getString(R.string.confirm))
                .positiveColorRes(R.color.color_009888)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The positive button shows the given confirm text and runs onConfirm, and the negative button
     * runs onCancel. Each button dismisses the dialog before calling the listener.
     */
    private void showConfirmCancelDialog(String msg, String confirm, final ConfirmListener listener) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(confirm)
                .positiveColorRes(R.color.color_009888)
                .negativeText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }).show();
    }

    /**
     * The text is placed opposite to the usual buttons. The negative button carries the confirm
     * label and runs onConfirm, while the positive button carries cancel and runs onCancel.
     * Callers only see onConfirm and onCancel.
     */
    private void showOkCancelDialog(String msg, final ConfirmListener listener) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .negativeText(getString(R.string.confirm))
                .positiveColorRes(R.color.color_009888)
                .positiveText(getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).show();
    }

    /**
     * Uses the same swapped layout. The positive button is the cancel label and runs onCancel, and
     * the negative button is the delete label and runs onConfirm.
     */
    private void showDeleteDialog(String msg, final ConfirmListener listener) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(getString(R.string.shopcart_delete_cancel))
                .positiveColorRes(R.color.color_009888)
                .negativeText(getString(R.string.shopcart_delete_confirm))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).show();
    }

    /**
     * Requests coupons for the saved campId. couponCallback shows and hides its own loading.
     */
    private void fetchCoupon() {
        CartApi.getInstance().requestCoupons(campId, couponCallback);
    }

    /**
     * Success opens GetCouponActivity with the saved camp name, the returned list and
     * selectedCoupon, for REQUEST_COUPON. Failure shows the message and reloads the cart quietly.
     */
    ResponseCallback couponCallback = new ResponseCallback() {
        @Override
        public void onSucceed(int actionId, Object result) {
            handleCouponSucceed(actionId, (ShopCartCouponResponse) result);
        }

        public void handleCouponSucceed(int actionId, ShopCartCouponResponse result) {
            super.onSucceed(actionId, result);
            GetCouponActivity.start(CartFragment.this, campName, result.couponList, selectedCoupon, REQUEST_COUPON);
        }

        @Override
        public void onFailed(int actionId, int errorCode, String errorMsg) {
            super.onFailed(actionId, errorCode, errorMsg);
            ToastUtil.showLong(errorMsg);
            fetchCart(false);
        }

        @Override
        public void onRequestStart(int actionId) {
            super.onRequestStart(actionId);
            LoadingManager.getInstance().show(CartFragment.this, 0);
        }

        @Override
        public void onResponseFinish(int actionId) {
            super.onResponseFinish(actionId);
            LoadingManager.getInstance().dismiss(CartFragment.this, false);
        }
    };

    /**
     * Result of a dialog, passed by the show*Dialog methods to whichever button was pressed.
     */
    private interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Quantity edits waiting for the next batched send, with one entry per id. refreshCart clears
     * the list whenever a cart response is redrawn.
     */
    private ArrayList<ShopCartRequestBean> pendingRequests = new ArrayList<>();
    /**
     * The one delayed send currently posted. It is replaced by each new edit, so only the last
     * edit's timer runs.
     */
    private Runnable syncRunnable;

    /**
     * Raised while queueUpdate edits the pending list and lowered at its end. A call that finds it
     * raised returns without queuing.
     */
    boolean isSyncing = false;

    // 合并数量修改，500ms 内无新修改时统一提交
    private void queueUpdate(ShopCartRequestBean request) {
        // For example, three taps of + on one row within 500 ms add one request and then update
        // that same entry's qty twice. Each tap reposts the timer, so 500 ms after the last tap a
        // single request carrying the final qty is sent.
        if (request == null || getActivity() == null) {
            return;
        }

        if (isSyncing) {
            return;
        }

        isSyncing = true;

        // A matching id only takes the new qty and other_qty. The selected value of the first
        // queued request is kept.
        boolean extract = false;
        for (int i = 0; i < pendingRequests.size(); i++) {
            ShopCartRequestBean existed = pendingRequests.get(i);
            if (request.id.equals(existed.id)) {
                extract = true;
                existed.qty = request.qty;
                existed.other_qty = request.other_qty;
                break;
            }
        }

        if (!extract) {
            pendingRequests.add(request);
        }

        // Cancels the previous timer so that edits arriving inside the window push the send back
        // rather than sending twice.
        if (syncRunnable != null) {
            UiHandler.getInstance().removeCallbacks(syncRunnable);
            syncRunnable = null;
        }

        syncRunnable = new Runnable() {
            @Override
            public void run() {
                // refreshCart may have emptied the list after the send was posted, and in that
                // case nothing is sent.
                if (pendingRequests == null || pendingRequests.size() <= 0) {
                    return;
                }

                sendUpdates(pendingRequests);
            }
        };
        UiHandler.getInstance().postDelayed(syncRunnable, 500);

        isSyncing = false;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CartFragment.class);
        // Dispatches by view id across the login, select-all, back-to-top and submit controls.
        int i = v.getId();
        if (i == R.id.btn_login) {
            LoginActivity.launchFromFragment(CartFragment.this,
                    REQUEST_LOGIN, LoginActivity.FROM_SHOP_CART);

        } else if (i == R.id.cb_all) {
            // A CheckBox has already toggled when its click listener runs, so isChecked gives the
            // new state: unchecking sends 0 and checking sends 1. The track uses the same new
            // state.
            selectAll(!selectAllCheckBox.isChecked() ? 0 : 1);

            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setPage_col("100093").setCol_position(selectAllCheckBox.isChecked() ? "1" : "2");
            TrackHelper.recordTrack(track);

        } else if (i == R.id.back_top) {
            // Only scrolls when the button has some opacity, because after hideBackTop it stays
            // visible at alpha 0.
            if (backTopView.getAlpha() > 0) {
                recyclerView.scrollToPosition(0);

                Track track = new Track();
                track.setPage_id("15").setTrack_type("2").setPage_col("100092");
                TrackHelper.recordTrack(track);
            }

        } else if (i == R.id.btn_submit) {
            Track track = new Track();
            track.setPage_id("15").setTrack_type("2").setPage_col("100094");
            TrackHelper.recordTrack(track);

            // A user who isn't logged in goes to login with REQUEST_SUBMIT_LOGIN. onActivityResult
            // opens the order screen once that login succeeds.
            if (UserSession.getInstance().isLoggedIn()) {
                SubmitOrderActivity.start(getActivity());
            } else {
                LoginActivity.launchFromFragment(CartFragment.this,
                        REQUEST_SUBMIT_LOGIN, LoginActivity.FROM_SHOP_CART);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK) {
            selectedCoupon = data.getParcelableExtra("coupon");
            LoginActivity.launchFromFragment(CartFragment.this,
                    REQUEST_COUPON_LOGIN, LoginActivity.FROM_SHOP_CART);
        }
        if (requestCode == REQUEST_COUPON_LOGIN && resultCode == Activity.RESULT_OK) {
            fetchCoupon();
        }
        if (requestCode == REQUEST_SUBMIT_LOGIN && resultCode == Activity.RESULT_OK) {
            SubmitOrderActivity.start(getActivity());
        }
    }

}
