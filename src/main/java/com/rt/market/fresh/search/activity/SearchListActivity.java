/*
 * Runs a product search screen that loads its results through a MerchandiseSearchRequest kept in
 * searchController. Four launch paths feed it: keyword search, keyword search limited to campaign
 * items, voucher-applicable items, and second- or third-level category browsing. parseIntent or
 * onNewIntent store the launch extras, and requestSearch loads the first page. Sorting, filtering,
 * keyword changes and paging reuse the same request object, which merges each response into one
 * result that the adapters read. The list header height comes from fixed bar heights for whichever
 * bars are showing. Scrolling hides or restores those bars, swaps the floating cart with a
 * back-to-top button, and fades in a page counter.
 */
package com.rt.market.fresh.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.Animator;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.fragment.FloatCartFragment;
import com.rt.market.fresh.common.view.FilterView;
import com.rt.market.fresh.common.view.RightSlidingLayout;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.OptionAdapter;
import com.rt.market.fresh.search.adapter.SearchResultAdapter;
import com.rt.market.fresh.search.adapter.SortAdapter;
import com.rt.market.fresh.search.animation.FlyAnimHelper;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.search.bean.SortParam;
import com.rt.market.fresh.search.request.FilterItem;
import com.rt.market.fresh.search.request.MerchandiseSearchRequest;
import com.rt.market.fresh.search.view.SearchEditText;
import com.rt.market.fresh.search.view.SortItemDecoration;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;
import lib.core.util.ViewHelper;

/**
 * 搜索列表
 * 1.关键字搜索（默认）
 * 2.券适用商品搜索
 */
@Instrumented
public class SearchListActivity extends BaseSearchActivity {
    /**
     * Declared beside the other page types, but nothing in this class checks for it; intents
     * carrying it take the non-voucher branches.
     */
    public static final int PAGE_TYPE_ONE = 1;
    public static final int PAGE_TYPE_TWO = 2;          //关键字搜索
    public static final int PAGE_TYPE_THREE = 3;        //券适用商品
    public static final int PAGE_TYPE_FOUR = 4;         //分类导购

    /**
     * These public view fields are filled once in initViews and read by every later UI method, so
     * none of them may be used before initViews runs.
     */
    public RightSlidingLayout rightSlidingLayout;
    public View titleBarLayout;
    public SearchEditText searchEditText;
    public View searchTipLayout;
    public TextView searchTipView;
    public View deleteEditView;
    public ImageButton switchButton;
    public TextView searchActionView;
    public View secondCategoryLayout;
    public View sortLayout;
    public RecyclerView sortRecyclerView;
    public View optionsLayout;
    public RecyclerView optionRecyclerView;
    public TextView clearOptionView;
    public TextView couponTipView;
    public View deliveryLayout;
    public TextView deliveryTipsView;
    public TextView netErrorRefreshView;
    public RecyclerView productRecyclerView;
    public FrameLayout floatCartLayout;
    public View backTopButton;
    public View pageCountLayout;
    public TextView pageCountView;
    public TextView pageTotalView;
    public SimpleDraweeView animPicView;
    public View noNetworkLayout;
    public View noDataLayout;
    public ImageView noDataImage;
    public TextView noDataTipView;
    /**
     * Cover view that dims the list while the right sliding filter panel is open; a tap on it
     * closes the panel.
     */
    public View searchCoverView;
    /**
     * Cover shown while the voucher page's inline search box has focus; a tap on it leaves edit
     * mode.
     */
    public View editCoverView;
    public FilterView filterView;

    // UI 组件
    private SortAdapter sortAdapter; //排序
    private OptionAdapter optionAdapter; //已选筛选项列表
    private GridLayoutManager gridLayoutManager; //商品列表布局
    private SearchResultAdapter productAdapter;//商品列表
    /**
     * Created in initViews but also lazily re-created in the scroll and add-to-cart callbacks, so
     * those paths tolerate a null value.
     */
    private FlyAnimHelper searchAnimator;
    /**
     * Holds the most recent fly-to-cart animation; AddCartClickListener ignores new clicks while
     * it is running.
     */
    private Animator flyAnimator;
    /**
     * Built once on the first successful add-to-cart and reused afterwards, so repeated adds show
     * one toast instead of stacking several.
     */
    private Toast addCartToast;

    /**
     * Built with the keyword type only as an initial value; requestSearch switches it to the real
     * pageType, and resetSearchState replaces it on a new intent.
     */
    private MerchandiseSearchRequest searchController = new MerchandiseSearchRequest(PAGE_TYPE_TWO);  //搜索请求
    private int pageType = PAGE_TYPE_TWO;        //搜索类型

    /**
     * Read from the "level" extra with a default of 2, and passed to the request together with the
     * three category IDs.
     */
    private int level;                  //二级或三级导购分类搜索
    private String siSeq;               //一级类目ID
    private String cpSeq;               //二级类目ID
    private String gcSeq;               //三级类目ID
    private String voucherId;           //券ID
    private String keyWord;             //关键字搜索
    /**
     * Set only by startCampSearch through the "only_camp" extra, then forwarded to the request by
     * requestSearch.
     */
    private boolean onlyCamp = false;
    private FloatCartFragment cartFragment = null;
    /**
     * Decides whether the delivery banner takes part in the header layout and in scroll hiding;
     * applySearchResult recalculates it only while autoShowDelivery is true.
     */
    boolean hasDelivery = false;        //是否显示配送信息
    /**
     * Cleared by removeDelivery, so a dismissed delivery banner stays hidden on later searches
     * until resetSearchState turns this back on.
     */
    boolean autoShowDelivery = true;    //是否根据搜索结果显示配送信息
    /**
     * True while scrolling has replaced the floating cart with the back-to-top button; it guards
     * showBackTop and hideBackTop so each animation runs only once per switch.
     */
    boolean floatCartHidden = false;    //悬浮购物车是否已隐藏

    /**
     * 已有券
     */
    public static void startVoucherSearch(Context context, String voucherId) {
        // The voucher page reads only "voucher_id", so no keyword is set here and the search bar
        // starts with the in-result hint.
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", PAGE_TYPE_THREE);
        intent.putExtra("voucher_id", voucherId); //券ID
        context.startActivity(intent);
    }

    /**
     * 关键字搜索
     */
    public static void startKeyWordSearch(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", PAGE_TYPE_TWO);
        intent.putExtra("key_word", keyWord);
        // With CLEAR_TOP, an existing instance lower in the task can be brought back, and the new
        // keyword then arrives through onNewIntent instead of a fresh onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 仅活动商品的关键字搜索
     */
    public static void startCampSearch(Context context, String camplabel) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", PAGE_TYPE_TWO);
        intent.putExtra("only_camp", true);
        // The campaign label is sent as the keyword, so updateSearchBar shows it in the tip view
        // like an ordinary keyword.
        intent.putExtra("key_word", camplabel);
        context.startActivity(intent);
    }

    /**
     * 关键字搜索的 Intent
     */
    public static Intent createSearchIntent(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", PAGE_TYPE_TWO);
        intent.putExtra("key_word", keyWord);
        return intent;
    }

    /**
     * 二级 or 三级分类导购
     *
     * @param level   2或者3
     * @param siSeq   一级分类ID
     * @param cpSeq   二级分类ID
     * @param gcSeq   三级分类ID
     */
    public static Intent createLevelIntent(Context context, int level, String siSeq, String cpSeq, String gcSeq) {
        // Builds the same extras as startCategorySearch but returns the Intent so the caller
        // decides how to launch it.
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", PAGE_TYPE_FOUR);
        intent.putExtra("level", level);
        intent.putExtra("si_seq", siSeq);
        intent.putExtra("cp_seq", cpSeq);
        intent.putExtra("gc_seq", gcSeq);
        return intent;
    }

    /**
     * 二级 or 三级分类导购
     *
     * @param level   2或者3
     * @param siSeq   一级分类ID
     * @param cpSeq   二级分类ID
     * @param gcSeq   三级分类ID
     */
    public static void startCategorySearch(Context context, int level, String siSeq, String cpSeq, String gcSeq) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra("page_type", PAGE_TYPE_FOUR);
        intent.putExtra("level", level);
        intent.putExtra("si_seq", siSeq);
        intent.putExtra("cp_seq", cpSeq);
        intent.putExtra("gc_seq", gcSeq);
        context.startActivity(intent);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // The base title bar is hidden because the layout supplies its own search bar in
        // titleBarLayout.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        // A missing extra falls back to keyword search, and a missing "level" falls back to 2,
        // matching the defaults in onNewIntent.
        pageType = intent.getIntExtra("page_type", PAGE_TYPE_TWO);

        keyWord = intent.getStringExtra("key_word");
        onlyCamp = intent.getBooleanExtra("only_camp", false);

        level = intent.getIntExtra("level", 2);
        siSeq = intent.getStringExtra("si_seq");
        cpSeq = intent.getStringExtra("cp_seq");
        gcSeq = intent.getStringExtra("gc_seq");

        voucherId = intent.getStringExtra("voucher_id");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-reads every extra, because a relaunch with CLEAR_TOP reuses this instance and the
        // earlier values would otherwise survive.
        pageType = intent.getIntExtra("page_type", PAGE_TYPE_TWO);

        keyWord = intent.getStringExtra("key_word");
        onlyCamp = intent.getBooleanExtra("only_camp", false);

        level = intent.getIntExtra("level", 2);
        siSeq = intent.getStringExtra("si_seq");
        cpSeq = intent.getStringExtra("cp_seq");
        gcSeq = intent.getStringExtra("gc_seq");

        // A new intent that carries "search_applicable" as true keeps the current voucherId, so a
        // search started from the voucher page stays tied to its voucher.
        boolean isCoupon = intent.getBooleanExtra("search_applicable", false);
        if (!isCoupon) {
            //search_applicable 为 true 时保留原有的 voucherId
            voucherId = intent.getStringExtra("voucher_id");
        }

        // The reset has to come before requestSearch: it replaces searchController with one of the
        // new pageType and empties the sort and option adapters, so setupSortParams rebuilds the
        // sort bar from the coming response.
        resetSearchState();
        // When the network is unavailable, refreshSearchBar shows the no-network layout and no
        // request is sent; onNetworkConnected or the retry view starts it later.
        boolean networkAvailable = DeviceInfo.isNetworkAvailable();
        refreshSearchBar(networkAvailable);
        if (networkAvailable) {
            requestSearch();
        }
    }

    /**
     * 清除上次搜索的结果，重置按钮状态
     */
    private void resetSearchState() {
        hasDelivery = false;            //配送信息
        floatCartHidden = false;        //悬浮购物车状态
        autoShowDelivery = true;        //自动显示配送信息
        searchController = new MerchandiseSearchRequest(pageType);
        // The tip text is cleared so updateSearchBar, which only fills an empty tip, writes the
        // new keyword or hint.
        searchTipView.setText(null);
        // Clearing the sort params lets setupSortParams accept new ones, since it skips any
        // adapter that already holds items.
        sortAdapter.setSortParams(null);
        optionAdapter.setItems(null);
        filterView.clearItems();
        // Uses sortAdapter and optionAdapter without checks, so it may only run after initViews;
        // onNewIntent is the one caller in this class.
        if (productAdapter != null) {
            productAdapter.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initViews() {
        // Finds every view and wires every adapter and listener; onNewIntent relies on all of them
        // existing.
        super.initViews();

        rightSlidingLayout = (RightSlidingLayout) findViewById(R.id.view_right_sliding);
        titleBarLayout = findViewById(R.id.layout_title_bar);
        searchEditText = (SearchEditText) findViewById(R.id.et_search);
        switchButton = (ImageButton) findViewById(R.id.img_btn_switch);
        searchTipLayout = findViewById(R.id.layout_search_tip);
        deleteEditView = findViewById(R.id.img_delete_edit);
        searchTipView = (TextView) findViewById(R.id.tv_search_tip);
        searchActionView = (TextView) findViewById(R.id.tv_search_action);
        secondCategoryLayout = findViewById(R.id.layout_second_category);
        sortLayout = findViewById(R.id.layout_sort);
        sortRecyclerView = (RecyclerView) findViewById(R.id.rv_sort);
        optionsLayout = findViewById(R.id.layout_options);
        optionRecyclerView = (RecyclerView) findViewById(R.id.rv_option);
        clearOptionView = (TextView) findViewById(R.id.tv_clear_option);
        couponTipView = (TextView) findViewById(R.id.tv_coupon_tip);
        deliveryLayout = findViewById(R.id.layout_delivery);
        deliveryTipsView = (TextView) findViewById(R.id.tv_delivery_tips);
        netErrorRefreshView = (TextView) findViewById(R.id.tv_net_error_refresh);
        productRecyclerView = (RecyclerView) findViewById(R.id.rv_search_list);
        floatCartLayout = (FrameLayout) findViewById(R.id.layout_float_cart);
        backTopButton = findViewById(R.id.img_btn_top);
        pageCountLayout = findViewById(R.id.layout_page_count);
        pageCountView = (TextView) findViewById(R.id.tv_page_count);
        pageTotalView = (TextView) findViewById(R.id.tv_page_total);
        animPicView = (SimpleDraweeView) findViewById(R.id.iv_anim_pic);
        noNetworkLayout = findViewById(R.id.layout_no_network);
        noDataLayout = findViewById(R.id.layout_no_data);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataTipView = (TextView) findViewById(R.id.tv_no_data_tip);
        searchCoverView = findViewById(R.id.v_search_cover);
        editCoverView = findViewById(R.id.v_edit_cover);
        filterView = (FilterView) findViewById(R.id.search_filter_view);

        boolean networkAvailable = DeviceInfo.isNetworkAvailable();
        // Runs before the adapters exist; updateSearchBar and showNoNetwork touch only views that
        // were just looked up.
        refreshSearchBar(networkAvailable);

        sortAdapter = new SortAdapter();
        setupSortRecycler(sortRecyclerView);
        sortAdapter.setOnSortChangedListener(new SortAdapter.SortChangeListener() {
            @Override
            public void onSortChanged(SortParam sortBean) {
                // Sort types 1 to 3 arrive from the server, while -1 is the extra "filter" cell
                // that setupSortParams appends; any other type does nothing.
                switch (sortBean.sort_type) {
                    case -1:
                        // The -1 cell runs no search; it only opens the filter panel, and the
                        // search happens once the filter view's confirm fires.
                        rightSlidingLayout.open();
                        switch (pageType) {
                            case PAGE_TYPE_TWO:
                            case PAGE_TYPE_FOUR:
                                trackClick("2", "10", "100023", -1, null);
                                break;
                        }
                        break;
                    case 1:
                        // Keeps the current filter state when the sort changes, so
                        // isFilterSelected picks the empty-result message if no products come
                        // back.
                        searchController.setSortParam(sortBean);
                        requestFilteredSearch(sortAdapter.isFilterSelected());
                        switch (pageType) {
                            case PAGE_TYPE_TWO:
                            case PAGE_TYPE_FOUR:
                                trackClick("2", "10", "100022", 1, null);
                                break;
                        }
                        break;
                    case 2:
                        searchController.setSortParam(sortBean);
                        requestFilteredSearch(sortAdapter.isFilterSelected());
                        switch (pageType) {
                            case PAGE_TYPE_TWO:
                            case PAGE_TYPE_FOUR:
                                trackClick("2", "10", "100022", 2, null);
                                break;
                        }
                        break;
                    case 3:
                        searchController.setSortParam(sortBean);
                        requestFilteredSearch(sortAdapter.isFilterSelected());
                        switch (pageType) {
                            case PAGE_TYPE_TWO:
                            case PAGE_TYPE_FOUR:
                                trackClick("2", "10", "100022", 3, null);
                                break;
                        }
                        break;
                }
            }
        });

        optionAdapter = new OptionAdapter(this, null);
        optionAdapter.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click-trace hook called at the start of each click handler in this class before
                // any handling.
                CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                Object tag = view.getTag();
                if (tag != null) {
                    // The delete button's tag holds the FilterItem it removes; a tag-less view
                    // skips the search but still records the click.
                    FilterItem item = (FilterItem) tag;
                    // removeOption returns the number of options left, so 0 means the last chosen
                    // filter chip is gone.
                    int optionSize = optionAdapter.removeOption(item);
                    if (optionSize == 0) {
                        sortAdapter.setFilterSelected(false);
                        // calcListTopOffset counts optionAdapter items, not the layout's
                        // visibility, so the header shrinks by 42 here even though the layout is
                        // hidden afterwards.
                        productAdapter.updateHeaderHeight(calcListTopOffset());
                        if (optionsLayout.getVisibility() == View.VISIBLE) {
                            optionsLayout.setVisibility(View.GONE);
                        }
                    }

                    filterView.refreshAdapter();
                    // Searches with the filter flag only while some options remain, which picks
                    // the no-data message if nothing matches.
                    requestFilteredSearch(optionSize > 0);

                }
                trackClick("2", "10", "100026", -1, null);
            }
        });
        setupOptionRecycler();

        searchAnimator = new FlyAnimHelper();


        productAdapter = new SearchResultAdapter(this);
        // The minimum header heights equal the bar sums in calcListTopOffset: 85 is the base 45
        // plus the sort bar's 40, and 109 adds the voucher tip's 24.
        if (pageType == PAGE_TYPE_THREE) {
            productAdapter.setHeaderMinHeight(109);
        } else {
            productAdapter.setHeaderMinHeight(85);
        }
        productAdapter.setItemClickListener(new ProductClickListener());
        productAdapter.setCartClickListener(new AddCartClickListener());

        // Starts as a one-column list; toggleListGrid changes the span count between 1 and 2.
        gridLayoutManager = new GridLayoutManager(this, 1);
        //1表示列表 2表示网格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {//跨度
            @Override
            public int getSpanSize(int position) {
                // Lets the adapter decide each position's span, so rows such as the header can
                // differ from product cells in grid mode.
                return productAdapter.getSpanSize(position);
            }
        });
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setLayoutManager(gridLayoutManager);
        productRecyclerView.setAdapter(productAdapter);
        productRecyclerView.addOnScrollListener(new ScrollListener());

        searchCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                rightSlidingLayout.close();
            }
        });

        rightSlidingLayout.setSlidingListener(new RightSlidingLayout.SlidingListener() {
            @Override
            public void onSlide(float openRatio) {
                // The open ratio from 0 to 1 becomes an alpha from 0 to 127.5, so the cover is at
                // most about half opaque; for example 0.5 gives 63.75, which setCoverAlpha
                // truncates to 63.
                setCoverAlpha(openRatio * 127.5f);
            }

            @Override
            public void onClosed() {
                // Called on every close, both after confirm and after a tap on the cover or back
                // key.
                filterView.clearSelections();
            }
        });

        filterView.setOnActionListener(new FilterView.OnActionListener() {
            @Override
            public void onReset(FilterItem rootItem) {
            }

            @Override
            public void onConfirm(FilterItem rootItem) {
                // The search is requested before the bars are updated, so its loading dialog
                // appears while the chips and header offset change below.
                requestFilteredSearch(true);

                List<FilterItem> selectedFilters = rootItem.getSelectedItems();
                if (selectedFilters.size() > 0) {
                    sortAdapter.setFilterSelected(true);
                    // Only the keyword and category pages show chosen filter chips; the voucher
                    // page just marks the sort bar as filtered.
                    if (pageType == PAGE_TYPE_TWO || pageType == PAGE_TYPE_FOUR) {
                        optionAdapter.setItems(selectedFilters);
                        if (sortLayout.getVisibility() != View.VISIBLE) {
                            sortLayout.setVisibility(View.VISIBLE);
                        }
                        optionsLayout.setVisibility(View.VISIBLE);
                        // Must run after optionAdapter.setItems, because calcListTopOffset adds 42
                        // only when the option adapter has items.
                        productAdapter.updateHeaderHeight(calcListTopOffset()); //偏移
                    }
                } else {
                    sortAdapter.setFilterSelected(false);//重置
                    if (pageType == PAGE_TYPE_TWO || pageType == PAGE_TYPE_FOUR) {
                        optionAdapter.setItems(null); //重置
                        productAdapter.updateHeaderHeight(calcListTopOffset());
                        if (optionsLayout.getVisibility() == View.VISIBLE) {
                            optionsLayout.setVisibility(View.GONE);
                        }
                        // Shows the sort bar again if the delivery banner is showing, because
                        // scrolling hides the sort bar in that case.
                        if (deliveryLayout.getVisibility() == View.VISIBLE) {
                            sortLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                rightSlidingLayout.close();
            }
        });

        filterView.setOnCheckChangeListener(new FilterView.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(int position, boolean isChecked, FilterItem item) {
                if (isChecked) {
                    switch (pageType) {
                        case PAGE_TYPE_TWO:
                        case PAGE_TYPE_FOUR:
                            trackClick("2", "10", "100025", -1, null);
                            break;
                    }
                }
            }
        });

        filterView.setPriceEditListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (pageType) {
                        case PAGE_TYPE_TWO:
                        case PAGE_TYPE_FOUR:
                            trackClick("2", "10", "100024", -1, null);
                            break;
                    }
                }
                // Returning false lets the price field handle the touch normally; this listener
                // only records the click.
                return false;
            }
        });

        //有网络时才添加悬浮购物车
        if (networkAvailable) {
            // The cart fragment is added only with a connection; onNetworkConnected and the retry
            // view add it later, and addCartFragment's null check stops a second copy.
            addCartFragment();
        }

        netErrorRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                // Checks the connection again on tap, so a retry while offline shows a toast
                // instead of starting a request.
                if (DeviceInfo.isNetworkAvailable()) {
                    requestSearch();
                    addCartFragment();
                } else {
                    ToastUtil.showShort(R.string.net_error_tip);
                }
            }
        });
    }

    private void refreshSearchBar(boolean networkAvailable) {
        // The second category bar is hidden on every refresh, and nothing in this class shows it
        // again.
        secondCategoryLayout.setVisibility(View.GONE);
        updateSearchBar();
        if (!networkAvailable) {
            showNoNetwork();
        }
    }

    //搜索栏
    public void updateSearchBar() {
        // The tip is only filled when it is empty, so text already written there survives until
        // resetSearchState clears it.
        if (searchTipView.getText() == null || searchTipView.getText().length() == 0) {
            if (pageType == PAGE_TYPE_THREE) {
                searchTipView.setText(R.string.search_in_result);
            } else if (pageType == PAGE_TYPE_TWO) {
                searchTipView.setText(keyWord);
            } else {
                searchTipView.setText(R.string.search_hint);
            }
        }

        // The voucher page searches inside its own results with an inline edit box; other page
        // types open SearchActivity when the tip is tapped.
        if (pageType == PAGE_TYPE_THREE) {
            switchButton.setVisibility(View.GONE);
            searchActionView.setVisibility(View.VISIBLE);
            // The action text stays disabled and blank until enterSearchEditMode turns it into the
            // search button.
            searchActionView.setEnabled(false);

            searchTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                    searchTipLayout.setVisibility(View.GONE);
                    searchEditText.setHint(R.string.search_in_result);
                    searchEditText.setVisibility(View.VISIBLE);
                    enterSearchEditMode();
                }
            });

            // Returning true consumes the touch, so the box's own touch handling never runs and
            // focus and keyboard come only from enterSearchEditMode.
            searchEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        enterSearchEditMode();
                    }
                    return true;
                }
            });

            deleteEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                    searchEditText.setText(null);
                }
            });

            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    switch (actionId) {
                        // Any of these editor actions, including IME_NULL from a hardware enter
                        // key, runs the same keyword search as the action button.
                        case EditorInfo.IME_NULL:
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_DONE:
                            keyWord = searchEditText.getText().toString();
                            requestKeyWordSearch(keyWord); //输入法点击按钮
                            exitSearchEditMode();
                    }
                    // Returning false lets the input method continue its default handling after
                    // the search has been started.
                    return false;
                }
            });
            searchEditText.addTextChangedListener(new SearchTextWatcher());
            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        editCoverView.setVisibility(View.VISIBLE);
                    } else {
                        // When the box loses focus with no keyword, it goes back to the
                        // tap-to-search tip so an empty box is never left showing.
                        if (EmptyUtils.isEmpty(keyWord)) {
                            searchTipLayout.setVisibility(View.VISIBLE);
                            searchEditText.setHint(null);
                            searchEditText.setVisibility(View.GONE);
                        }
                    }
                }
            });
            searchEditText.setBackPressListener(new SearchEditText.BackPressListener() {
                @Override
                public void onBackPressed() {
                    // A back key inside the box only removes the edit cover; focus and keyboard
                    // are not handled here.
                    editCoverView.setVisibility(View.GONE);
                }
            });

            searchActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                    keyWord = searchEditText.getText().toString(); //关键字重新搜索
                    requestKeyWordSearch(keyWord);
                    exitSearchEditMode();
                }
            });
            editCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                    exitSearchEditMode();
                }
            });
        } else {
            switchButton.setVisibility(View.VISIBLE);
            searchActionView.setVisibility(View.GONE);
            searchTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                    switch (pageType) {
                        case PAGE_TYPE_TWO:
                            // The current keyword is passed along so the search screen opens with
                            // it, and the slide-up animation set below applies to both cases.
                            SearchActivity.startWithKeywordIn(SearchListActivity.this, keyWord);
                            trackClick("2", "10", "100020", -1, null);
                            break;
                        case PAGE_TYPE_FOUR:
                            SearchActivity.start(SearchListActivity.this);
                            trackClick("2", "10", "100020", -1, null);
                            break;
                    }
                    // Runs even when pageType matches neither case, so the transition is
                    // overridden even if no screen was started.
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                // Registered for every page type, although the voucher branch above hides this
                // button.
                toggleListGrid(switchButton);
            }
        });
    }

    private void enterSearchEditMode() {
        ViewHelper.getInstance().requestFocus(searchEditText);
        // Focus is requested before the keyboard is shown, because the keyboard needs the focused
        // view to type into.
        AppContext.getInstance().showKeyboard(searchEditText);

        Editable searchText = searchEditText.getText();
        searchActionView.setText(R.string.search_do);
        searchActionView.setEnabled(true);
        // The clear button is shown only for existing text; SearchTextWatcher keeps it in sync
        // while the user types.
        if (searchText != null && searchText.length() > 0) {
            deleteEditView.setVisibility(View.VISIBLE);
        }
        trackClick("2", "35", "100148", -1, null);
    }

    private void exitSearchEditMode() {
        editCoverView.setVisibility(View.GONE);
        searchActionView.setText(null);
        searchActionView.setEnabled(false);
        AppContext.getInstance().hideKeyboard(this);
        // Clearing focus triggers the focus listener, which falls back to the tip layout when
        // keyWord is empty.
        searchEditText.clearFocus();
    }

    /**
     * setup sort & filter list
     */
    public void setupSortRecycler(RecyclerView recyclerView) {
        // Four columns hold the three server sort options plus the filter cell that
        // setupSortParams adds.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4)); //显示4个
        recyclerView.setAdapter(sortAdapter);
        recyclerView.addItemDecoration(new SortItemDecoration(this));
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * setup search filter action box list
     */
    public void setupOptionRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        optionRecyclerView.setLayoutManager(layoutManager);
        optionRecyclerView.setAdapter(optionAdapter);

        //清空已选筛选项
        clearOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view,SearchListActivity.class);
                // Clears the chips, the sort bar's filter mark and the header offset, then
                // searches with no filter flag so an empty result shows the plain or keyword
                // message.
                optionAdapter.clearOptions();
                sortAdapter.setFilterSelected(false);//重置filter

                optionsLayout.setVisibility(View.GONE);
                // Has to come after clearOptions, since calcListTopOffset only drops the 42 once
                // the option adapter is empty.
                productAdapter.updateHeaderHeight(calcListTopOffset()); //偏移回去
                filterView.refreshAdapter();
                requestFilteredSearch(false);
                trackClick("2", "10", "100026", -1, null);
            }
        });
    }

    /**
     * The parameter is already an alpha value from onSlide, not a ratio; any value above 0 makes
     * the cover visible.
     */
    private void setCoverAlpha(float openRatio) {
        if (openRatio > 0) {
            searchCoverView.setVisibility(View.VISIBLE);
        } else {
            searchCoverView.setVisibility(View.GONE);
        }
        // mutate stops the alpha change from reaching other views that share the same background
        // drawable.
        searchCoverView.getBackground().mutate().setAlpha((int) openRatio);
    }

    private void showProductList() {
        noNetworkLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        productRecyclerView.setVisibility(View.VISIBLE);
        // The floating cart comes back here after showNoData set it INVISIBLE.
        floatCartLayout.setVisibility(View.VISIBLE);
    }

    private void showNoData(boolean isKeyWordSearch, boolean isFiltered) {
        noDataLayout.setVisibility(View.VISIBLE);
        setNoDataImage(isKeyWordSearch, isFiltered);
        // INVISIBLE rather than GONE keeps the cart's space in the layout while no products are
        // shown.
        floatCartLayout.setVisibility(View.INVISIBLE);
        productRecyclerView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        // Hiding the footer stops a loading row from appearing under an empty result.
        productAdapter.hideFooter();
    }

    private void showNoNetwork() {
        noNetworkLayout.setVisibility(View.VISIBLE);
        // Hides the sort bar as well, so only the retry screen is left; applySearchResult shows
        // the bar again after a successful search.
        sortLayout.setVisibility(View.GONE);
        productRecyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    private void setNoDataImage(boolean isKeyWordSearch, boolean isFiltered) {
        // The keyword case wins over the filter case; with neither, the generic no-goods image and
        // text are used.
        if (isKeyWordSearch) {
            noDataImage.setImageResource(R.drawable.no_findgoods);
            noDataTipView.setText(R.string.search_key_no_data);
        } else if (isFiltered) {
            noDataImage.setImageResource(R.drawable.no_findgoods);
            noDataTipView.setText(R.string.search_filter_no_data);
        } else {
            noDataImage.setImageResource(R.drawable.nogoods);
            noDataTipView.setText(R.string.search_no_data);
        }
    }


    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
        // The base callback alone is not enough; the connection is checked again before the search
        // request is sent and the cart fragment added.
        if (DeviceInfo.isNetworkAvailable()) {
            requestSearch();
            addCartFragment();
        }
    }

    //添加悬浮购物车，已添加过的不再添加
    private void addCartFragment() {
        // The null check makes repeated connection or retry events add the floating cart only
        // once.
        if (cartFragment == null) {
            cartFragment = FloatCartFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_float_cart, cartFragment);
            if (Build.VERSION.SDK_INT >= 11) {
                // commitAllowingStateLoss avoids an exception when this runs after the activity's
                // state was saved, for example from a network callback while paused.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * 首次搜索或刷新
     */
    private void requestSearch() {
        // The request is re-created only if missing; otherwise the existing one is switched to the
        // current pageType and keeps its sort and filter settings.
        if (searchController == null) {
            searchController = new MerchandiseSearchRequest(pageType);
        } else {
            searchController.setSearchType(pageType);
        }
        // Each search field is set from the current launch values after the page reset, so a retry
        // or reconnect repeats the same first-page search.
        searchController.resetPage();
        searchController.setKeywords(keyWord);
        searchController.setOnlyCamp(onlyCamp);
        searchController.setVoucherId(voucherId);
        searchController.setCategoryParams(level, siSeq, cpSeq, gcSeq);
        searchController.search(new ResponseCallback<SearchInfo>() {
            @Override
            public void onSucceed(int id, SearchInfo resultData) {
                super.onSucceed(id, resultData);
                // The dialog is dismissed before the result is applied, so it is gone while the
                // header and list are rebuilt.
                LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
                applySearchResult(resultData);
            }

            @Override
            public void onFailed(int id, int error, String message) {
                super.onFailed(id, error, message);
                // A failure with no message shows no toast; the loading dialog is closed by
                // onResponseFinish.
                if (!EmptyUtils.isEmpty(message)) {
                    ToastUtil.showShort(message);
                }
            }

            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                // The cancel callback only dismisses the dialog; the request keeps going and its
                // result is still applied.
                LoadingManager.getInstance().show(SearchListActivity.this, 1, new LoadingManager.LoadingCallback() {
                    @Override
                    public void onCancel(MaterialDialog dialog) {
                        LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
            }
        });
    }

    private void applySearchResult(SearchInfo result) {
        // Passing true replaces the stored result instead of appending to it, and the merged
        // result read back is what the rest of this method and the trackers use.
        searchController.mergeResult(true, result);
        result = searchController.getResult();
        //排序筛选信息
        if (result != null) {
            // setupSortParams ignores this once the sort adapter has items, so only the first
            // response after a reset defines the sort bar, while the filter panel is rebuilt on
            // every full search.
            setupSortParams(result.sort_param_list);
            List<FilterItem> filterList = filterView.buildItems(result.filter);
            filterView.applyItems(filterList);
        }

        productAdapter.showHeader();
        boolean hasData = result != null && !EmptyUtils.isEmpty(result.MerchandiseList);
        if (hasData) {
            if (autoShowDelivery) {
                // Recalculated only while autoShowDelivery is true; after removeDelivery the
                // banner stays hidden even if the response has delivery tips.
                hasDelivery = !EmptyUtils.isEmpty(result.delivery_tips);
            }
            // Builds the header height from the bars that will show; for example a voucher page
            // with sort options and delivery tips gives 45 + 40 + 32 + 24 = 141.
            int headerHeight = 45; //头部高度
            if (sortAdapter.getItemCount() > 0) {
                sortLayout.setVisibility(View.VISIBLE); //显示排序栏
                headerHeight += 40;
            } else {
                sortLayout.setVisibility(View.GONE);
            }
            //显示配送信息
            if (hasDelivery) {
                deliveryLayout.setVisibility(View.VISIBLE);
                deliveryTipsView.setText(result.delivery_tips);
                headerHeight += 32;
            }
            if (pageType == PAGE_TYPE_THREE) {
                couponTipView.setVisibility(View.VISIBLE);
                couponTipView.setText(result.discountTip);
                headerHeight += 24;
            }
            productAdapter.setHeaderHeight(headerHeight);
            productAdapter.setImagePrefix(result.picUrlBase);

            productAdapter.setMerchandises(result.MerchandiseList);
            showProductList();
        } else {

            // Even with no products, the sort bar and voucher tip keep their space so the bars
            // stay in place above the empty view.
            int headerHeight = 45; //无数据的高度显示
            if (sortAdapter.getItemCount() > 0) {
                sortLayout.setVisibility(View.VISIBLE); //显示排序栏
                headerHeight += 40;
            } else {
                sortLayout.setVisibility(View.GONE);
            }
            //无数据优惠显示
            if (pageType == PAGE_TYPE_THREE && result != null && !EmptyUtils.isEmpty(result.discountTip)) {
                couponTipView.setText(result.discountTip);
                couponTipView.setVisibility(View.VISIBLE);
                headerHeight += 24;
            }

            productAdapter.setHeaderHeight(headerHeight);
            // A non-empty keyword picks the keyword message; the filter flag is false because a
            // full search applies no filter.
            showNoData(!EmptyUtils.isEmpty(keyWord), false);
            //搜索不到数据时统计
            if (pageType == PAGE_TYPE_TWO || pageType == PAGE_TYPE_FOUR) {
                // Records the empty keyword or category search along with the keyword.
                trackClick("6", "10", "100029", -1, keyWord);
            }
        }
        switch (pageType) {
            case PAGE_TYPE_TWO:
            case PAGE_TYPE_FOUR:
                trackPageView(); //统计
                break;
            case PAGE_TYPE_THREE:
                trackClick("1", "35", "100147", -1, voucherId);
                break;
        }
    }

    //筛选
    private void applyFilteredResult(SearchInfo result, boolean isKeyWordSearch, boolean isFiltered) {
        // Unlike applySearchResult, this keeps the sort bar and filter panel as they are and only
        // replaces the products and offsets.
        searchController.mergeResult(true, result);
        result = searchController.getResult();
        boolean hasData = result != null && !EmptyUtils.isEmpty(result.MerchandiseList);
        if (hasData) {
            // Reuses the delivery decision from the last full search; a filtered result cannot
            // bring back a banner that was dismissed.
            if (hasDelivery) {
                deliveryLayout.setVisibility(View.VISIBLE);
                deliveryTipsView.setText(result.delivery_tips);
            }

            // calcListTopOffset reads the current text of the delivery and coupon views, so the
            // offset matches what was just set.
            int topOffset = calcListTopOffset();
            productAdapter.setHeaderHeight(topOffset);

            productAdapter.setMerchandises(result.MerchandiseList);
            showProductList();
        } else {
            // The delivery text is cleared before the offset is calculated, which removes its 32
            // from the header when no products are left.
            deliveryTipsView.setText(null);
            deliveryLayout.setVisibility(View.GONE);
            int topOffset = calcListTopOffset();
            productAdapter.setHeaderHeight(topOffset);

            showNoData(isKeyWordSearch, isFiltered);
            // Clearing the page counter avoids showing the previous result's page numbers over an
            // empty list.
            pageTotalView.setText(null);
            pageCountView.setText(null);
        }

        switch (pageType) {
            case PAGE_TYPE_TWO:
            case PAGE_TYPE_FOUR:
                trackPageView(); //统计
                break;
            case PAGE_TYPE_THREE:
                trackClick("1", "35", "100147", -1, voucherId);
                break;
        }
    }

    private void appendResult(SearchInfo result) {
        // Passing false appends the new page to the stored result, and the adapter then gets the
        // whole merged list.
        searchController.mergeResult(false, result);
        result = searchController.getResult();
        boolean hasData = result != null && !EmptyUtils.isEmpty(result.MerchandiseList);
        if (hasData) {
            productAdapter.setMerchandises(result.MerchandiseList);
        }
    }

    /**
     * Adds each bar's fixed height to the base 45; for example sort options plus one filter chip
     * with no delivery or coupon text gives 45 + 40 + 42 = 127.
     */
    private int calcListTopOffset() {
        int topOffset = 45;
        if (sortAdapter.getItemCount() > 0) {
            topOffset += 40;
        }
        if (optionAdapter.getItemCount() > 0) {
            topOffset += 42;
        }
        // Checks text length instead of visibility, so a delivery banner hidden while scrolling
        // still keeps its space in the header.
        if (deliveryTipsView.length() > 0) {
            topOffset += 32;
        }
        if (couponTipView.length() > 0) {
            topOffset += 24;
        }

        return topOffset;
    }

    private void setupSortParams(ArrayList<SortParam> sortParams) {
        // Skips non-empty adapters so later responses cannot reset the user's chosen sort;
        // resetSearchState empties the adapter to allow a rebuild.
        if (sortAdapter.getItemCount() <= 0 && !EmptyUtils.isEmpty(sortParams)) {
            for (SortParam sortBean : sortParams) {
                //sort_type 为 1 的排序默认选中
                if (sortBean.sort_type == 1) {
                    sortBean.isSelect = true;
                }
                // Each option starts in its server-given default order, so a new sort bar never
                // keeps old order state.
                sortBean.currentOrder = sortBean.default_order;
            }
            // The filter cell is appended only when exactly three options arrive, which together
            // fill the four-column grid; any other count has no filter cell in the sort bar.
            if (sortParams.size() == 3) {
                SortParam sortBean = new SortParam();
                sortBean.sort_name = getString(R.string.search_filter);
                // Type -1 makes the sort listener open the filter panel instead of sorting.
                sortBean.sort_type = -1;
                sortParams.add(sortBean);
            }
            sortAdapter.setSortParams(sortParams); //赋值给sortAdapter
        }
    }

    /**
     * 筛选过的搜索
     *
     * @param hasFilter 是否有筛选条件
     */
    private void requestFilteredSearch(final boolean hasFilter) {
        // Takes the filter from the filter view's current state and restarts at the first page, so
        // the result replaces the list instead of adding to it.
        searchController.setFilter(filterView.getFilterData());
        searchController.resetPage();
        searchController.search(new ResponseCallback<SearchInfo>() {
            @Override
            public void onSucceed(int id, SearchInfo resultData) {
                super.onSucceed(id, resultData);
                LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
                // The keyword message is chosen only when no filter is set and a keyword exists;
                // for example hasFilter false with keyword "apple" shows the keyword no-data text.
                applyFilteredResult(resultData, !hasFilter && !EmptyUtils.isEmpty(keyWord),
                        hasFilter);
            }

            @Override
            public void onFailed(int id, int error, String message) {
                super.onFailed(id, error, message);
                // On failure, the adapter gets the last merged result again, so the list keeps the
                // products it had before the request.
                SearchInfo searchResult = searchController.getResult(); //获取搜索商品的信息
                if (searchResult != null) {
                    productAdapter.setMerchandises(searchResult.MerchandiseList);
                }
            }

            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                // The footer is hidden when the request starts, so no load-more row shows while
                // the list is being replaced.
                productAdapter.hideFooter();
                LoadingManager.getInstance().show(SearchListActivity.this, 1, new LoadingManager.LoadingCallback() {
                    @Override
                    public void onCancel(MaterialDialog dialog) {
                        LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
            }
        });
    }

    /**
     * 更换关键字重新搜索
     */
    private void requestKeyWordSearch(String keyWords) {
        // The cast picks the FilterItem overload of setFilter, so the null clears every filter
        // before searching with the new keyword.
        searchController.setFilter((FilterItem) null);
        searchController.setKeywords(keyWords);
        searchController.resetPage();
        searchController.search(new ResponseCallback<SearchInfo>() {
            @Override
            public void onSucceed(int id, SearchInfo resultData) {
                super.onSucceed(id, resultData);
                LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
                // A keyword re-search always has the keyword flag and no filter flag, so an empty
                // result shows the keyword no-data message.
                applyFilteredResult(resultData, true, false);
            }

            @Override
            public void onFailed(int id, int error, String message) {
                super.onFailed(id, error, message);
                SearchInfo searchResult = searchController.getResult();
                if (searchResult != null) {
                    productAdapter.setMerchandises(searchResult.MerchandiseList);
                }
            }

            @Override
            public void onRequestStart(int id) {
                super.onRequestStart(id);
                productAdapter.hideFooter();
                LoadingManager.getInstance().show(SearchListActivity.this, 1, new LoadingManager.LoadingCallback() {
                    @Override
                    public void onCancel(MaterialDialog dialog) {
                        LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
                    }
                });
            }

            @Override
            public void onResponseFinish(int id) {
                super.onResponseFinish(id);
                LoadingManager.getInstance().dismiss(SearchListActivity.this, false);
            }
        });

        // Runs right after the request is issued, not inside the callback, so the filter panel and
        // sort bar mark are cleared at once.
        filterView.resetAll();
        sortAdapter.setFilterSelected(false);
    }

    /**
     * @return 是否还有下一页
     */
    public boolean loadMore() {
        // hasMore is read before nextPage moves the index, and that value is returned even though
        // the request is still running.
        boolean hasMore = searchController.hasMore();
        if (hasMore) {
            // The index is moved first so the request fetches the next page; on failure prevPage
            // moves it back, so the next call asks for the same page again.
            searchController.nextPage();
            searchController.search(new ResponseCallback<SearchInfo>() {
                @Override
                public void onSucceed(int id, SearchInfo resultData) {
                    super.onSucceed(id, resultData);
                    // There is no loading dialog on this path, and appendResult updates the
                    // adapter only when the merged list has products.
                    appendResult(resultData);
                }

                @Override
                public void onFailed(int id, int error, String message) {
                    super.onFailed(id, error, message);
                    searchController.prevPage();
                }
            });
        }
        return hasMore;
    }

    @Override
    protected void onResume() {
        // Resume-trace start hook; endResumeTrace at the end of this method closes it.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // Records a page view on each resume, including the first one after creation, for the
        // keyword, category and voucher pages.
        switch (pageType) {
            case PAGE_TYPE_TWO:
            case PAGE_TYPE_FOUR:
                trackPageView();
                break;
            case PAGE_TYPE_THREE:
                trackClick("1", "35", "100147", -1, voucherId);
                break;
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    public void back(View view) {
        back();
    }

    @Override
    public void onBackPressed() {
        // While the filter panel is open, back only closes it; the activity closes on the next
        // back press.
        if (!rightSlidingLayout.isClosed()) {
            rightSlidingLayout.close();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The parameter is not used; the method always changes switchButton's icon.
     */
    public void toggleListGrid(ImageButton switchBtn) {

        if (productAdapter.isViewType(SearchResultAdapter.ItemType.List)) {
            switchButton.setImageResource(R.drawable.icon_list_view);
            productAdapter.setViewType(SearchResultAdapter.ItemType.Grid);
            // Two columns for grid mode and one for list mode; the adapter's span lookup then
            // decides how many columns each item takes.
            gridLayoutManager.setSpanCount(2);
        } else {
            switchButton.setImageResource(R.drawable.icon_grid_view);
            productAdapter.setViewType(SearchResultAdapter.ItemType.List);
            gridLayoutManager.setSpanCount(1);
        }
        // A new layout pass is requested so the items are laid out with the new span count.
        productRecyclerView.requestLayout();//重新layout刷新
        switch (pageType) {
            case PAGE_TYPE_TWO:
            case PAGE_TYPE_FOUR:
                trackClick("2", "10", "100021", -1, null);
                break;
        }
    }

    public void removeDelivery(View view) {
        deliveryTipsView.setText(null);
        deliveryLayout.setVisibility(View.GONE);
        if (pageType == PAGE_TYPE_TWO || pageType == PAGE_TYPE_FOUR) {
            sortLayout.setVisibility(View.VISIBLE);
        }
        // The delivery text was just cleared, so calcListTopOffset no longer adds its 32 to the
        // header.
        productAdapter.updateHeaderHeight(calcListTopOffset());
        hasDelivery = false;
        // Turning off auto display keeps later full searches from showing the banner again.
        autoShowDelivery = false;
    }

    public void backTop(View view) {
        productRecyclerView.scrollToPosition(0);
    }

    private void updatePageIndicator() {
        // The indicator needs products and a request object to compute page numbers from.
        if (productAdapter.getListItemCount() == 0 || searchController == null) {
            return;
        }
        int position = gridLayoutManager.findLastVisibleItemPosition();
        int lastVisibleCount = 0;
        // When the last visible item is the adapter's final item, one is subtracted from the
        // position before the header count is removed.
        if (position == productAdapter.getItemCount() - 1) { //最后一项时减一
            lastVisibleCount = position - 1;
        } else {
            lastVisibleCount = position;
        }
        // Turns the adapter position into a product index; for example with one header item and
        // last visible position 25 (not the final item), the index is 24.
        lastVisibleCount = lastVisibleCount - productAdapter.getHeaderCount(); //减去头部数量
        if (lastVisibleCount >= 0) {
            int total = searchController.getTotalPageCount();
            pageTotalView.setText(String.valueOf(total));
            // Groups products in tens and counts pages from one, so index 24 gives 24 / 10 + 1 =
            // 3.
            pageCountView.setText(lastVisibleCount % 10 >= 0 ? lastVisibleCount / 10 + 1 + ""
                    : lastVisibleCount / 10 + "");
        }
    }

    private void showBackTop() {
        if (!floatCartHidden) {
            // The floating cart slides out and the back-to-top button fades in with the same
            // value, 0x190, so both switch together.
            searchAnimator.slideOutBottom(floatCartLayout, 0x190);
            if (backTopButton.getVisibility() != View.VISIBLE) {
                backTopButton.setVisibility(View.VISIBLE);
            }
            searchAnimator.fadeIn(backTopButton, 0x190);
            floatCartHidden = true;
        }
    }

    private void hideBackTop() {
        if (floatCartHidden) {
            // Reverses showBackTop: the cart slides back in and the back-to-top button fades out.
            searchAnimator.slideInBottom(floatCartLayout, 0x190);
            searchAnimator.fadeOut(backTopButton, 0x190);
            floatCartHidden = false;
        }
    }

    /**
     * A position of -1 leaves the column position unset and a null content leaves the content
     * unset; any A/B label comes from the current search result.
     */
    private void trackClick(String clickType, String pageId, String pageCol, int position, String content) {
        Track track = new Track();
        track.setTrack_type(clickType)
                .setPage_id(pageId)
                .setPage_col(pageCol);
        if (position != -1) {
            track.setCol_position(String.valueOf(position));
        }
        if (content != null) {
            track.setCol_pos_content(content);
        }
        //AB实验
        if (searchController != null) {
            SearchInfo data = searchController.getResult();
            // Reads the A/B label from the last merged result, so clicks before the first response
            // carry none.
            if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.abtest)) {
                track.setAbtest(data.abtest);
            }
        }
        TrackHelper.recordTrack(track);
    }

    private void trackPageView() {
        Track track = new Track();
        track.setTrack_type("1");
        // The track type set here is replaced below when a request object exists, according to the
        // page index.
        track.setPage_id("10").setPage_col("100019");

        Map<String, String> remark = new HashMap<>();
        // Only the keyword page reports "1" with the keyword; every other page type reports "2"
        // with the first-level category ID.
        if (pageType == PAGE_TYPE_TWO) { //关键字
            remark.put("fromtype", "1");
            remark.put("fromname", keyWord);
        } else {               //导购分类
            remark.put("fromtype", "2");
            remark.put("fromname", siSeq);
        }
        remark.put("category", cpSeq);
        if (searchController != null) {
            int pageIndex = searchController.getPageIndex();
            // The first page is reported as type "1" and later pages as type "2", with the page
            // index as the column position.
            if (pageIndex == 1) {
                track.setTrack_type("1");
            } else {
                track.setTrack_type("2");
            }
            track.setCol_position(String.valueOf(pageIndex)); //当前页码
            track.setCol_pos_content(String.valueOf(searchController.getTotal())); //总商品个数
            Map<String, String> priceRange = searchController.getPriceRange();
            if (priceRange != null) {
                String priceMin = priceRange.get("min");
                String priceMax = priceRange.get("max");
                if (!EmptyUtils.isEmpty(priceMax) || !EmptyUtils.isEmpty(priceMin)) {
                    // A missing minimum becomes "0" and a missing maximum becomes empty; for
                    // example min null and max "50" gives "0-50", and min "10" with no max gives
                    // "10-".
                    remark.put("price", (priceMin == null ? "0" : priceMin) + "-" + (priceMax == null ? "" : priceMax));
                }
            }
            List<String> categoryList = searchController.getCategories();
            if (!EmptyUtils.isEmpty(categoryList)) {
                ConvertUtil convertUtil = ConvertUtil.getInstance();
                // The chosen categories are sent as one JSON string under the "filter" remark.
                String jsonStr = convertUtil.toJson(categoryList);
                remark.put("filter", jsonStr);
            }
            SearchInfo data = searchController.getResult();
            if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.abtest)) {
                Map<String, String> abtest = new HashMap<>();
                // Unlike trackClick, the A/B label is wrapped in a map under the key "search".
                abtest.put("search", data.abtest);
                track.setAbtest(abtest);
            }
        }
        track.setRemarks(remark);
        TrackHelper.recordTrack(track);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Does the same steps as the platform's default dispatch: user interaction on touch-down,
        // the window's views first, and this activity's onTouchEvent only when no view took the
        // event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }

    /**
     * 商品点击事件
     */
    @Instrumented
    private class ProductClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            CrashTrail.getInstance().onClickEventEnter(view, SearchListActivity.class);
            Object tag = view.getTag();
            // The product view's tag holds its Merchandise; a view without a tag does nothing.
            if (tag != null) {
                Merchandise merchandise = (Merchandise) tag;
                DetailActivity.start(SearchListActivity.this, merchandise.sm_seq);
                switch (pageType) {
                    case PAGE_TYPE_TWO:
                    case PAGE_TYPE_FOUR:
                        trackClick("2", "10", "100027", -1, merchandise.sm_seq);
                        break;
                    case PAGE_TYPE_THREE:
                        trackClick("2", "35", "100149", -1, merchandise.sm_seq);
                        break;
                }
            }
        }
    }

    /**
     * 加入购物车点击事件
     */
    @Instrumented
    private class AddCartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            CrashTrail.getInstance().onClickEventEnter(view, SearchListActivity.class);
            //加购物车动画进行中时不响应
            if (flyAnimator != null && flyAnimator.isRunning()) {
                return;
            }
            // The cart button's tag is an ItemTag, which gives both the product and the image view
            // the animation starts from.
            final SearchResultAdapter.ItemTag tag = (SearchResultAdapter.ItemTag) view.getTag();
            final Merchandise merchandise = tag.merchandise;

            if (cartFragment != null) {
                // The floating cart is hidden while the add-to-cart dialog is up and shown again
                // only when the fly animation ends.
                cartFragment.setHidden(true); //隐藏购物车
            }
            // The first argument, 3, is passed on to CartAddFragment as it stands; the product's
            // ID and the product itself go with it.
            CartAddFragment.newInstance(3, merchandise.sm_seq, merchandise)
                    .show(getSupportFragmentManager(), new CartAddListenerAdapter() {
                        @Override
                        public void onPopMessage(final boolean showToast) {
                            if (searchAnimator == null) {
                                searchAnimator = new FlyAnimHelper();
                            }
                            // The animation flies the product picture from the item's image to the
                            // floating cart's icon, using animPicView as the moving image.
                            flyAnimator = searchAnimator.startFly(productRecyclerView,
                                    animPicView, cartFragment.getIcon(), tag.imageView, merchandise.sm_pic);
                            flyAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The toast appears only when the cart callback asks for it,
                                    // and only after the animation has finished.
                                    if (showToast) {
                                        if (addCartToast == null) {
                                            addCartToast = new Toast(SearchListActivity.this);
                                            addCartToast.setGravity(Gravity.CENTER, 0, 0);
                                            addCartToast.setDuration(Toast.LENGTH_SHORT);
                                            addCartToast.setView(LayoutInflater.from(SearchListActivity.this)
                                                    .inflate(R.layout.view_toast_add_cart_success, null));
                                        }
                                        addCartToast.show();
                                    }
                                    // This puts back the floating cart that was hidden before the
                                    // dialog opened.
                                    if (cartFragment != null) {
                                        cartFragment.setHidden(false);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                    }
                    );

            switch (pageType) {
                case PAGE_TYPE_TWO:
                case PAGE_TYPE_FOUR:
                    trackClick("2", "10", "100028", -1, merchandise.sm_seq);
                    break;
                case PAGE_TYPE_THREE:
                    // The voucher page records the same column code under its own page ID.
                    trackClick("2", "35", "100028", -1, merchandise.sm_seq);
                    break;
            }
        }
    }

    /**
     * 滑动列表
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Marks a fade-in of the page counter that started while scrolling, so the counter still
         * fades out when scrolling stops before its alpha has risen.
         */
        private boolean indicatorPending = false;
        /**
         * Tracks whether the bars above the list are shown, so each scroll direction changes them
         * only once per switch.
         */
        private boolean headerVisible = true; //头部是否显示
        /**
         * Holds the first visible position at the last header switch; the bars change only when
         * the current position moves past it.
         */
        private int lastPosition = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Despite its name, this holds the first visible position, which is compared with
            // lastPosition to decide when to hide or show the bars.
            int lastVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            // A positive dy means the list moves toward later items; the bars are hidden only
            // after the first visible item has moved forward.
            if (dy > 0) { //上拉
                if (lastVisibleItemPosition > lastPosition) {
                    if (headerVisible) {
                        if (pageType == PAGE_TYPE_TWO || pageType == PAGE_TYPE_FOUR) {
                            // With a delivery banner, both the sort bar and the option chips are
                            // hidden; without one, only the chips are hidden and the sort bar
                            // stays.
                            if (hasDelivery) {
                                sortLayout.setVisibility(View.GONE);
                                optionsLayout.setVisibility(View.GONE);
                            } else if (optionsLayout.getVisibility() == View.VISIBLE) {
                                optionsLayout.setVisibility(View.GONE);
                            }
                        }
                        // The voucher page hides its whole title bar and sort bar, plus the
                        // delivery banner if it is shown.
                        if (pageType == PAGE_TYPE_THREE) {
                            titleBarLayout.setVisibility(View.GONE);
                            sortLayout.setVisibility(View.GONE);
                            if (hasDelivery) {
                                deliveryLayout.setVisibility(View.GONE);
                            }
                        }
                        headerVisible = false;
                    }
                    lastPosition = lastVisibleItemPosition;
                }
                // Moving forward always gives the space back to the floating cart.
                hideBackTop();
            } else {             //下拉 恢复头部
                if (lastVisibleItemPosition < lastPosition) {
                    if (!headerVisible) {
                        if (pageType == PAGE_TYPE_TWO || pageType == PAGE_TYPE_FOUR) {
                            if (hasDelivery) {
                                // The sort bar and chips come back only if their adapters have
                                // items, so empty bars never show up.
                                if (sortAdapter.getItemCount() > 0) {
                                    sortLayout.setVisibility(View.VISIBLE);
                                }
                                if (optionAdapter.getItemCount() > 0) {
                                    optionsLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (optionAdapter.getItemCount() > 0) {
                                optionsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (pageType == PAGE_TYPE_THREE) {
                            titleBarLayout.setVisibility(View.VISIBLE);
                            if (sortAdapter.getItemCount() > 0) {
                                sortLayout.setVisibility(View.VISIBLE);
                            }
                            if (hasDelivery) {
                                deliveryLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        headerVisible = true;
                    }
                    lastPosition = lastVisibleItemPosition;
                }
                // Moving back toward the top shows the back-to-top button, except when the first
                // item is visible again.
                if (lastVisibleItemPosition == 0) {
                    hideBackTop();
                } else {
                    showBackTop();
                }
            }
            // The page counter is updated on every scroll event.
            updatePageIndicator();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (searchAnimator == null) {
                searchAnimator = new FlyAnimHelper();
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // When scrolling stops, a visible counter fades out; the pending check also
                    // covers a fade-in that had not raised the alpha yet.
                    if (pageCountLayout.getVisibility() == View.VISIBLE && pageCountLayout.getAlpha() > 0.0f) {
                        indicatorPending = false;
                        // 0x12c is 300, the same value alphaIn gets below, so the counter fades in
                        // and out with equal values.
                        searchAnimator.alphaOut(pageCountLayout, 0x12c);
                    } else if (indicatorPending) {
                        indicatorPending = false;
                        searchAnimator.alphaOut(pageCountLayout, 0x12c);
                    }
                    break;
                default:
                    // In any non-idle state the counter fades in only if there are products and it
                    // is not fully shown yet, so it does not restart while already visible.
                    if (productAdapter != null && productAdapter.getListItemCount() > 0) {
                        if (pageCountLayout.getVisibility() == View.GONE || pageCountLayout.getAlpha() != 1.0f) {
                            indicatorPending = true;
                            pageCountLayout.setVisibility(View.VISIBLE);
                            searchAnimator.alphaIn(pageCountLayout, 300);
                            updatePageIndicator();
                        }
                    }
                    break;
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button shows whenever the box has text and hides as soon as the text is
            // empty.
            if (editable.length() > 0) {
                deleteEditView.setVisibility(View.VISIBLE);
            } else {
                deleteEditView.setVisibility(View.GONE);
            }
        }
    }
}
