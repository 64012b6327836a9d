/*
 * Runs a category browsing screen with four parts: a title bar that can open a list of top-level
 * categories, a left list of second-level categories, a horizontal strip of third-level
 * categories, and a pull-to-refresh product list on the right. loadData asks for the top-level
 * list and for the children of the current top-level category. ChildCategoryCallback then selects
 * the first second-level entry, and refreshSecondCategory asks for products of that entry's first
 * third-level child. SearchResultCallback merges each page of results into bottomItems and adds a
 * header row where a new third-level block starts. loadNextPage and loadPrevPage extend the list
 * downward and upward across pages and neighbouring third-level categories, and the activity
 * watches CartQuantityManager to keep the cart badge current.
 */
package com.rt.market.fresh.category.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.Animator;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.category.adapter.FirstCategoryBottomAdapter;
import com.rt.market.fresh.category.adapter.LeftCategoryAdapter;
import com.rt.market.fresh.category.adapter.LoadingHeader;
import com.rt.market.fresh.category.adapter.NewFirstCategoryAdapter;
import com.rt.market.fresh.category.adapter.ThirdCategoryAdapter;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.FirstCatBottomBean;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.category.bean.SecondCategory;
import com.rt.market.fresh.category.bean.ThirdCategory;
import com.rt.market.fresh.category.d.CategoryRequest;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.search.animation.FlyAnimHelper;
import com.rt.market.fresh.search.bean.Merchandise;
import com.rt.market.fresh.search.bean.SearchInfo;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

/**
 * The paging state is shared by every callback: thirdCategory, loadedThird,
 * thirdCategoryFromRight, merchandisePage, bottomPage and searchInfo. Each new selection resets
 * these fields, and the search callbacks fill them in again. They describe which third-level
 * categories and which pages are in the product list at the moment.
 */
@Instrumented
public class FirstCategoryActivity extends BaseSearchActivity implements Observer {

    /**
     * Key for the serialized NewFirstCategory. Callers must supply it, because loadData reads
     * firstCategory.type and categorySeq without a null check.
     */
    public static final String EXTRA_FIRST_CATEGORY = "FIRST_CATEGORY";
    /**
     * Key for the boolean that parseIntent stores in fromOutside. When it is true, the top-level
     * list is never requested and the title bar can't open it.
     */
    public static final String EXTRA_FLAG = "";
    /**
     * Any cart count above this is drawn as "99+" in the widest badge.
     */
    public static final int MAX_BADGE_COUNT = 99;

    /**
     * Opens the screen with the flag false, so the title bar can open the top-level category list.
     */
    public static void start(Activity context, NewFirstCategory firstCategory) {
        startWithFlag(context, firstCategory, false);
    }

    /**
     * Puts the category and the flag into the Intent under the two keys above, and starts the
     * activity from the given context.
     */
    public static void startWithFlag(Activity context, NewFirstCategory firstCategory, boolean flag) {
        Intent intent = new Intent(context, FirstCategoryActivity.class);
        intent.putExtra(EXTRA_FIRST_CATEGORY, firstCategory);
        intent.putExtra(EXTRA_FLAG, flag);
        context.startActivity(intent);
    }

    private LinearLayout titleBar;
    private TextView titleText;
    private ImageView titleImg;
    private ImageView searchIcon;
    private ImageView cartIcon;
    /**
     * Its current text length tells updateCartBadge which width class the badge is already in.
     */
    private TextView cartNumText;// 角标
    private FrameLayout cartLayout;

    private RecyclerView leftList;
    private RecyclerView rightTopList;
    private View titleLine;
    private PullToRefreshRecyclerView rightBottomList;

    /**
     * Lives inside titleAndCover and is filled by loadFirstCategories.
     */
    private RecyclerView firstCatList;

    private SimpleDraweeView bannerImage;
    private TextView netErrorRefresh;
    private View netErrorLayout;

    private LinearLayout contentList;

    /**
     * An overlay made of the top-level list and coverView. The title bar toggles it; the cover, a
     * top-level pick and the back key close it.
     */
    private LinearLayout titleAndCover;
    private View coverView;

    private LinearLayout contentNoDataLayout;
    private LinearLayout noDataRightLayout;
    private LinearLayout rightLayout;

    private TextView headerLabel;
    private ProgressBar headerProgress;

    /**
     * The top-level category being shown. It comes from the Intent and is replaced when another
     * top-level entry is picked.
     */
    private NewFirstCategory firstCategory;
    private NewFirstCategoryAdapter firstCategoryAdapter;
    private LinearLayoutManager leftLayoutManager;
    /**
     * The selected second-level category. handleSearchResult compares its categorySeq with each
     * callback's firstCate to drop stale responses.
     */
    private SecondCategory secondCategory;
    private LeftCategoryAdapter secondCategoryAdapter;
    private ThirdCategoryAdapter thirdCatAdapter;
    private LoadingHeader pullHeader;
    /**
     * Created in initViews, and again in the cart handler if it is missing.
     */
    private FlyAnimHelper cartFlyHelper;
    private SimpleDraweeView animPic;
    /**
     * The last cart fly animation. The cart handler ignores taps while it runs, so only one
     * animation plays at a time.
     */
    private Animator flyAnimation;
    /**
     * Taken from cartNumText on first use and then shared by all three badge size setters, which
     * change the same object.
     */
    private FrameLayout.LayoutParams badgeLayoutParams;
    /**
     * Built on the first successful add and reused after that.
     */
    private Toast addCartToast;
    /**
     * Shared by the product list, onScrolled and loadNextPage, which read visible positions from
     * it.
     */
    private LinearLayoutManager productLayoutManager;
    /**
     * The third-level category whose further pages loadNextPage and loadPrevPage request. Strip
     * taps, refreshSecondCategory, search results and scrolling all change it.
     */
    private ThirdCategory thirdCategory;
    /**
     * The page number of the bottom-most loaded category's products. loadNextPage moves it
     * forward; it goes back to 1 on a refresh and when a MODE_NEXT result starts a new category.
     */
    public int merchandisePage = 1;
    private FirstCategoryBottomAdapter productAdapter;
    /**
     * The master list of rows: type 1 headers and type 2 products. Only SearchResultCallback
     * changes it; it clears it on refresh, prepends to it for previous pages and appends to it for
     * next pages.
     */
    private List<FirstCatBottomBean> bottomItems = new ArrayList<>();
    /**
     * The list the adapter actually holds. It is refilled from bottomItems after each non-empty
     * result, and refreshSecondCategory clears it on its own to blank the screen while a request
     * is running.
     */
    private List<FirstCatBottomBean> bottomItemsShown = new ArrayList<>();
    /**
     * Every network request in the activity goes through this single instance.
     */
    private CategoryRequest categoryApi = new CategoryRequest();
    private boolean fromOutside = false;

    /**
     * A null Intent leaves firstCategory null and fromOutside false.
     */
    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            firstCategory = (NewFirstCategory) intent.getSerializableExtra(EXTRA_FIRST_CATEGORY);
            fromOutside = intent.getBooleanExtra(EXTRA_FLAG, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_category;
    }

    /**
     * The layout has its own title bar (titleBar), so the base class bar is turned off here and
     * hidden in setupTitleBar.
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void setupTitleBar(TitleBar defaultTitleBar) {
        super.setupTitleBar(defaultTitleBar);
        defaultTitleBar.setVisibility(View.GONE);
    }

    /**
     * The order matters. updateCartBadge needs cartNumText bound. initListeners creates
     * firstCategoryAdapter, which the title-bar click uses. initRightLists creates productAdapter,
     * which the left-list click handler from initLeftList calls later.
     */
    @Override
    protected void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.layout_title_bar);
        titleText = (TextView) findViewById(R.id.tv_title_text);
        titleImg = (ImageView) findViewById(R.id.iv_title_img);
        searchIcon = (ImageView) findViewById(R.id.iv_title_search);

        cartIcon = (ImageView) findViewById(R.id.iv_title_cart);
        cartNumText = (TextView) findViewById(R.id.tv_title_cart_num);
        cartLayout = (FrameLayout) findViewById(R.id.layout_title_cart);

        leftList = (RecyclerView) findViewById(R.id.rv_left);
        rightTopList = (RecyclerView) findViewById(R.id.rv_right_top);
        titleLine = findViewById(R.id.v_title_line);
        rightBottomList = (PullToRefreshRecyclerView) findViewById(R.id.rv_right_bottom);
        bannerImage = (SimpleDraweeView) findViewById(R.id.sdv_banner);
        netErrorRefresh = (TextView) findViewById(R.id.tv_net_error_refresh);
        netErrorLayout = findViewById(R.id.layout_first_category_net_error);
        contentList = (LinearLayout) findViewById(R.id.layout_content_list);

        titleAndCover = (LinearLayout) findViewById(R.id.layout_title_and_cover);
        firstCatList = (RecyclerView) findViewById(R.id.rv_first_cat);
        coverView = findViewById(R.id.view_cover);

        noDataRightLayout = (LinearLayout) findViewById(R.id.layout_right_nodata);
        contentNoDataLayout = (LinearLayout) findViewById(R.id.layout_content_nodata);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);

        cartFlyHelper = new FlyAnimHelper();
        animPic = (SimpleDraweeView) findViewById(R.id.iv_anim_pic);

        // 更新购物车数量
        updateCartBadge();

        initListeners();
        initLeftList();
        initRightLists();
    }

    /**
     * The network check only switches between the error layout and the content. Both requests are
     * still sent when offline, and the error layout's retry button calls this method again.
     */
    @Override
    protected void loadData() {
        if (!DeviceInfo.isNetworkAvailable()) {
            showNetError();
        } else {
            netErrorLayout.setVisibility(View.GONE);
            contentList.setVisibility(View.VISIBLE);
        }
        // When fromOutside is set, firstCategoryAdapter stays empty, and the title-bar toggle is
        // never installed anyway.
        if (!fromOutside) {
            // 获取所有一级品类
            loadFirstCategories();
        }

        // 获取二级及三级品类
        loadChildCategories(firstCategory.type, firstCategory.categorySeq, new ChildCategoryCallback());

        // 监听购物车数量更新
        CartQuantityManager.getInstance().addObserver(this);
    }

    /**
     * Sets up the horizontal strip of third-level categories, the product list with its custom
     * pull header, and the product and cart click handlers.
     */
    private void initRightLists() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 水平布局
        rightTopList.setLayoutManager(linearLayoutManager);
        thirdCatAdapter = new ThirdCategoryAdapter(this);
        thirdCatAdapter.setOnItemClickListener(new ThirdCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View view, final ThirdCategory third) {
                thirdCategory = third;
                merchandisePage = 1;
                bottomPage = 1;
                searchInfo = null;
                loadedThird = null;
                thirdCategoryFromRight = null;
                // Exactly one entry is left checked, matched by categorySeq. The loop changes the
                // shared ThirdCategory objects that secondCategory.child also holds.
                if (thirdCatAdapter.thirdCategories != null && thirdCatAdapter.thirdCategories.size() > 0) {
                    for (ThirdCategory temp : thirdCatAdapter.thirdCategories) {
                        if (temp.categorySeq.equals(thirdCategory.categorySeq)) {
                            temp.hasChecked = true;
                        } else {
                            temp.hasChecked = false;
                        }
                    }
                }
                thirdCatAdapter.notifyDataSetChanged();
                // The secondCategory.categorySeq passed last is recorded as firstCate. If the user
                // switches the second-level category before the reply arrives, the reply is
                // dropped.
                loadMerchandise(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, "down", 1, new SearchResultCallback(SearchResultCallback.MODE_REFRESH, thirdCategory, thirdCategory.categorySeq, true, secondCategory.categorySeq));

                // 如果点击的一个显示的最左边一个，或者显示的右边一个则整直跳
                int firstVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition();
                int cur = position;
                int count = thirdCatAdapter.getItemCount();
                // The first check uses the first fully visible item and the second uses the last
                // item that is even partly visible. The +1 < count guard keeps the target inside
                // the adapter: with 5 items, tapping the visible item at index 4 asks for no
                // scroll.
                if (firstVisibleItemPos == cur && firstVisibleItemPos + 1 < count) {
                    rightTopList.scrollToPosition(firstVisibleItemPos + 1);
                } else if (cur == lastVisibleItemPos && lastVisibleItemPos + 1 < count) {
                    rightTopList.scrollToPosition(lastVisibleItemPos + 1);
                }

                // The tracking fields are fixed strings; only the category name changes.
                Track track = new Track();
                track.setTrack_type("2").
                        setPage_id("12").
                        setPage_col("").
                        setCol_pos_content(thirdCategory.categoryName);
                TrackHelper.recordTrack(track);
            }
        });
        rightTopList.setAdapter(thirdCatAdapter);

        productLayoutManager = new LinearLayoutManager(this);
        pullHeader = new LoadingHeader();
        // Pulling from the top asks loadPrevPage for earlier rows. The header's label and progress
        // views are looked up once, from the list's header layout. If there is nothing earlier,
        // the pull ends at once with the top label. Otherwise the loading label stays until
        // SearchResultCallback.onResponseFinish clears the refreshing state.
        pullHeader.setRefreshListener(new LoadingHeader.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (headerLabel == null) {
                    headerLabel = (TextView) rightBottomList.getHeaderLayout().findViewById(R.id.label);
                }
                if (headerProgress == null) {
                    headerProgress = (ProgressBar) rightBottomList.getHeaderLayout().findViewById(R.id.progress);
                }
                if (!loadPrevPage()) {
                    // 全部加载完了
                    if (rightBottomList.isRefreshing()) {
                        rightBottomList.onRefreshComplete();
                    }
                    pullHeader.setRefreshing(false);
                    headerProgress.setVisibility(View.GONE);
                    headerLabel.setText(getResources().getString(R.string.label_top));
                } else {
                    headerProgress.setVisibility(View.VISIBLE);
                    headerLabel.setText(getResources().getString(R.string.label_loading));
                }
            }
        });
        rightBottomList.setCustomHead(pullHeader);
        // Only pulling from the start is enabled. Any further loading downward goes through the
        // public loadNextPage.
        rightBottomList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rightBottomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        // The list stays hidden until handleSearchResult gets a non-empty page.
        rightBottomList.setVisibility(View.GONE);
        productAdapter = new FirstCategoryBottomAdapter(FirstCategoryActivity.this);
        // A single footer row is shown at first. handleSearchResult sets it back to 1 on every
        // response, and it is set to 0 when a new second-level category is picked or when the last
        // category runs out.
        productAdapter.setFooterCount(1);
        productAdapter.notifyDataSetChanged();
        rightBottomList.getRefreshableView().setAdapter(productAdapter);
        rightBottomList.getRefreshableView().setLayoutManager(productLayoutManager);
        // The row's tag holds the Merchandise to open, and rows with no tag are ignored.
        productAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                Object obj = v.getTag();
                if (obj != null) {
                    Merchandise merchandise = (Merchandise) obj;
                    DetailActivity.start(FirstCategoryActivity.this, merchandise.sm_seq);
                    Track track = new Track();
                    track.setTrack_type("2").
                            setPage_id("12").
                            setPage_col("").
                            setCol_pos_content(merchandise.sm_seq);
                    TrackHelper.recordTrack(track);
                }
            }
        });
        rightBottomList.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
            }

            // Keeps the strip's selection in step with the first visible product row. When that
            // row's thirdCate differs from thirdCategory, the matching child becomes checked and
            // becomes thirdCategory, and the strip scrolls to it. For example, with rows for A
            // followed by rows for B, scrolling B's first row to the top switches the strip and
            // thirdCategory to B. Because thirdCategory changes here, later next-page and
            // previous-page requests use B.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (secondCategory != null && secondCategory.child != null
                        && secondCategory.child.size() > 0) {
                    if (productAdapter.getBottomBeans() != null && productAdapter.getBottomBeans().size() > 0) {
                        int firstVisibleItem = productLayoutManager.findFirstVisibleItemPosition();
                        FirstCatBottomBean bean = productAdapter.getBottomBean(firstVisibleItem);
                        if (bean != null && bean.thirdCate != null && thirdCategory != null && !bean.thirdCate.equals(thirdCategory.categorySeq)) {
                            for (int i = 0; i < secondCategory.child.size(); i++) {
                                ThirdCategory third = secondCategory.child.get(i);
                                if (third.categorySeq.equals(bean.thirdCate)) {
                                    third.hasChecked = true;
                                    thirdCategory = third;
                                    rightTopList.scrollToPosition(i);
                                } else {
                                    third.hasChecked = false;
                                }
                            }
                            thirdCatAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        productAdapter.setCartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                // Taps are ignored while a fly animation is running. The tag is a CartTag that
                // carries both the merchandise and the row image the animation starts from.
                if (flyAnimation == null || !flyAnimation.isRunning()) {
                    Object obj = v.getTag();
                    final FirstCategoryBottomAdapter.CartTag tag = (FirstCategoryBottomAdapter.CartTag) obj;
                    final Merchandise merchandise = tag.merchandise;
                    // The dialog does the add itself. onPopMessage then flies the product picture
                    // from the row image to cartIcon, and the success toast appears only after the
                    // animation ends and only if showToast is true.
                    CartAddFragment.newInstance(3, merchandise.sm_seq, merchandise).show(getSupportFragmentManager(), new CartAddListenerAdapter() {
                        @Override
                        public void onPopMessage(final boolean showToast) {
                            if (cartFlyHelper == null) {
                                cartFlyHelper = new FlyAnimHelper();
                            }
                            flyAnimation = cartFlyHelper.startFlyWithMode(1, rightBottomList.getRefreshableView(), animPic, cartIcon, tag.image, merchandise.sm_pic);
                            flyAnimation.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (showToast) {
                                        if (addCartToast == null) {
                                            addCartToast = new Toast(FirstCategoryActivity.this);
                                            addCartToast.setGravity(Gravity.CENTER, 0, 0);
                                            addCartToast.setDuration(Toast.LENGTH_SHORT);
                                            addCartToast.setView(LayoutInflater.from(FirstCategoryActivity.this).inflate(R.layout.view_toast_add_cart_success, null));
                                        }
                                        addCartToast.show();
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
                    });
                    // The track is recorded on every accepted tap, whatever the dialog later does.
                    Track track = new Track();
                    track.setTrack_type("2").
                            setPage_id("12").
                            setPage_col("").
                            setCol_pos_content(merchandise.sm_seq);
                    TrackHelper.recordTrack(track);
                }
            }
        });
    }

    /**
     * Sets up the vertical list of second-level categories. Picking one clears all third-level and
     * paging state and reloads the right side through refreshSecondCategory.
     */
    private void initLeftList() {
        leftLayoutManager = new LinearLayoutManager(this);
        leftList.setLayoutManager(leftLayoutManager);
        secondCategoryAdapter = new LeftCategoryAdapter(this);
        leftList.setAdapter(secondCategoryAdapter);
        secondCategoryAdapter.setOnItemClickListener(new LeftCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, SecondCategory category) {
                noDataRightLayout.setVisibility(View.GONE);
                // Clicks are handled only when the adapter holds categories; otherwise only the
                // no-data panel is hidden.
                if (secondCategoryAdapter.categories != null && secondCategoryAdapter.categories.size() > 0) {
                    for (SecondCategory second : secondCategoryAdapter.categories) {
                        if (second.categorySeq.equals(category.categorySeq)) {
                            second.hasChecked = true;
                        } else {
                            second.hasChecked = false;
                        }
                    }
                    secondCategory = category;
                    secondCategoryAdapter.notifyDataSetChanged();
                    // The right side stays hidden until the next search response, because
                    // onResponseFinish makes rightLayout visible again.
                    rightLayout.setVisibility(View.GONE);


                    loadedThird = null;
                    thirdCategory = null;
                    thirdCategoryFromRight = null;

                    merchandisePage = 1;
                    bottomPage = 1;
                    searchInfo = null;
                    // The footer is removed during the reload; handleSearchResult sets it back to
                    // 1 when any response arrives.
                    productAdapter.setFooterCount(0);
                    refreshSecondCategory();

                    Track track = new Track();
                    track.setTrack_type("2").
                            setPage_id("12").
                            setPage_col("").
                            setCol_pos_content(secondCategory.categoryName);
                    TrackHelper.recordTrack(track);

                    Track track2 = new Track();
                    track2.setTrack_type("1").
                            setPage_id("12").
                            setPage_col("").
                            setCol_position("2").
                            setCol_pos_content(firstCategory.categoryName + "/" + secondCategory.categoryName);
                    TrackHelper.recordTrack(track2);
                }
            }
        });
    }

    /**
     * Fills the title and wires the title-bar toggle, the cover, search, cart and the top-level
     * list.
     */
    private void initListeners() {
        if (firstCategory != null) {
            titleText.setText(firstCategory.categoryName);
        }
        // When the screen was opened with the flag, the arrow is hidden and the title bar does
        // nothing, because the top-level list was never loaded.
        if (fromOutside) {
            titleImg.setVisibility(View.GONE);
            titleBar.setOnClickListener(null);
        } else {
            titleImg.setVisibility(View.VISIBLE);
            titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                    if (titleAndCover.getVisibility() != View.VISIBLE) {
                        titleAndCover.setVisibility(View.VISIBLE);
                        // getSelectedPosition is -1 when loadFirstCategories found no entry
                        // matching firstCategory, and then no scroll is done.
                        if (firstCategoryAdapter.getSelectedPosition() > -1) {
                            firstCatList.scrollToPosition(firstCategoryAdapter.getSelectedPosition());
                        }
                    } else {
                        titleAndCover.setVisibility(View.GONE);
                    }

                    Track track = new Track();
                    track.setTrack_type("2").
                            setPage_id("12").
                            setPage_col("");
                    TrackHelper.recordTrack(track);
                }
            });
        }
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                titleAndCover.setVisibility(View.GONE);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                SearchActivity.start(FirstCategoryActivity.this);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);

                Track track = new Track();
                track.setTrack_type("2").
                        setPage_id("12").
                        setPage_col("");
                TrackHelper.recordTrack(track);
            }
        });
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                CartActivity.start(FirstCategoryActivity.this);

                Track track = new Track();
                track.setTrack_type("2").
                        setPage_id("12").
                        setPage_col("");
                TrackHelper.recordTrack(track);
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        firstCategoryAdapter = new NewFirstCategoryAdapter(this);
        firstCatList.setLayoutManager(linearLayoutManager);
        firstCatList.setAdapter(firstCategoryAdapter);
        firstCategoryAdapter.setOnItemClickListener(new NewFirstCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, NewFirstCategory category) {
                titleAndCover.setVisibility(View.GONE);
                if (firstCategoryAdapter.categories != null && firstCategoryAdapter.categories.size() > 0) {
                    // Picking the entry that is already selected only closes the overlay.
                    // Otherwise the isSelected flag moves from the old index to the new one; the
                    // bounds check covers an old index of -1. The title is updated and the
                    // children of the new category are loaded.
                    int oldSelected = firstCategoryAdapter.getSelectedPosition();
                    if (position == oldSelected) {
                        return;
                    }
                    // oldSelected may be -1 or out of range when the list was replaced, so it is
                    // cleared only when it is a valid index.
                    if (oldSelected > -1 && oldSelected < firstCategoryAdapter.categories.size()) {
                        firstCategoryAdapter.categories.get(oldSelected).isSelected = false;
                    }
                    firstCategoryAdapter.categories.get(position).isSelected = true;
                    firstCategoryAdapter.setSelectedPosition(position);
                }
                firstCategory = category;
                titleText.setText(firstCategory.categoryName);
                firstCategoryAdapter.notifyDataSetChanged();
                loadChildCategories(firstCategory.type, firstCategory.categorySeq, new ChildCategoryCallback());
            }
        });
    }

    /**
     * Shows the error layout in place of the content. Its retry button reruns loadData, which
     * checks the network again and sends both requests again.
     */
    private void showNetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.GONE);
        netErrorRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                loadData();
            }
        });
    }

    /**
     * Asks for the whole top-level tree.
     */
    private void loadFirstCategories() {
        categoryApi.requestFirstCategory(new ResponseCallback() {
            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                NewFirstCategoryResponse response = (NewFirstCategoryResponse) result;
                // An empty tree changes nothing, so the overlay list stays as it was.
                if (response.categoryTree == null || response.categoryTree.size() < 1) {
                    return;
                }
                contentList.setVisibility(View.VISIBLE);
                // The list is installed only when a current category exists. Its entry is found by
                // categorySeq and marked selected; the index stays -1 when no entry matches.
                // Failures are left to the base callback.
                if (firstCategory != null) {
                    // 找出选中项
                    int index = -1;
                    NewFirstCategory tmp;
                    for (int i = 0; i < response.categoryTree.size(); i++) {
                        tmp = response.categoryTree.get(i);
                        if (tmp.categorySeq.equals(firstCategory.categorySeq)) {
                            index = i;
                            tmp.isSelected = true;
                            break;
                        }
                    }
                    firstCategoryAdapter.setCategories(response.categoryTree);
                    firstCategoryAdapter.setSelectedPosition(index);
                    firstCategoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, int errorCode, String errorMsg) {
                super.onFailed(what, errorCode, errorMsg);
            }

            @Override
            public void onRequestStart(int type) {
                super.onRequestStart(type);
            }

            @Override
            public void onResponseFinish(int type) {
                super.onResponseFinish(type);
            }
        });
    }

    /**
     * Forwards to categoryApi. Each caller passes a new ChildCategoryCallback, which fills the
     * left list.
     */
    private void loadChildCategories(int type, String categorySeq, ChildCategoryCallback callback) {
        categoryApi.requestChildCategory(type, categorySeq, callback);
    }

    /**
     * Forwards the search parameters to categoryApi. Every caller passes the same gcSeq for both
     * gcSeq and gcSeq2. Third-level requests pass 3 and second-level requests pass 2 as
     * modifyPrice, and the callback decides how the result is merged.
     */
    private void loadMerchandise(String desc, String gcSeq, String categorySeq, String gcSeq2, int type, int modifyPrice, String sort, int pageNum, SearchResultCallback callback) {
        categoryApi.requestSearchByCategory(gcSeq, categorySeq, gcSeq2, type, modifyPrice, sort, pageNum, callback);
    }

    /**
     * Reacts only to notifications from CartQuantityManager. Registration happens in loadData and
     * removal in onDestroy.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o == CartQuantityManager.getInstance()) {
            updateCartBadge();
        }
    }

    /**
     * Chooses one of three badge widths from the cart count and resizes only when the current text
     * length shows a different width class. For example, a badge showing "7" (length 1) moving to
     * 12 has length not equal to 2, so the medium size is applied; 150 shows "99+"; 0 or less
     * hides the badge.
     */
    public void updateCartBadge() {
        int qty = CartQuantityManager.getInstance().getTotalItems();
        if (qty > 0) {
            if (qty > MAX_BADGE_COUNT) {
                if (cartNumText.length() < 3) {
                    setCartBadgeLarge();
                }
                cartNumText.setText("99+");
            } else if (qty > 9) {
                if (cartNumText.length() != 2) {
                    setCartBadgeMedium();
                }
                cartNumText.setText(String.valueOf(qty));
            } else {
                if (cartNumText.length() > 1) {
                    setCartBadgeSmall();
                }
                cartNumText.setText(String.valueOf(qty));
            }
            if (cartNumText.getVisibility() != View.VISIBLE) {
                cartNumText.setVisibility(View.VISIBLE);
            }
        } else {
            cartNumText.setVisibility(View.GONE);
        }
    }

    /**
     * 24dp wide with no right margin, for the three-character "99+".
     */
    private void setCartBadgeLarge() {
        if (badgeLayoutParams == null) {
            badgeLayoutParams = (FrameLayout.LayoutParams) cartNumText.getLayoutParams();
        }
        badgeLayoutParams.width = ConvertUtil.getInstance().dpToPx(this, 24.0F);
        badgeLayoutParams.rightMargin = 0;
        cartNumText.setLayoutParams(badgeLayoutParams);
    }

    /**
     * 18dp wide with a 2dp right margin, for two-digit counts.
     */
    private void setCartBadgeMedium() {
        if (badgeLayoutParams == null) {
            badgeLayoutParams = (FrameLayout.LayoutParams) cartNumText.getLayoutParams();
        }
        badgeLayoutParams.width = ConvertUtil.getInstance().dpToPx(this, 18.0F);
        badgeLayoutParams.rightMargin = ConvertUtil.getInstance().dpToPx(this, 2.0F);
        cartNumText.setLayoutParams(badgeLayoutParams);
    }

    /**
     * 12dp wide with a 4dp right margin, for one-digit counts.
     */
    private void setCartBadgeSmall() {
        if (badgeLayoutParams == null) {
            badgeLayoutParams = (FrameLayout.LayoutParams) cartNumText.getLayoutParams();
        }
        badgeLayoutParams.width = ConvertUtil.getInstance().dpToPx(this, 12.0F);
        badgeLayoutParams.rightMargin = ConvertUtil.getInstance().dpToPx(this, 4.0F);
        cartNumText.setLayoutParams(badgeLayoutParams);
    }

    /**
     * Needs secondCategory set. Shows its banner, selects its first third-level child, fills the
     * strip, blanks the product list and sends the first product request.
     */
    private void refreshSecondCategory() {
        // 设置Banner
        if (secondCategory.banner != null && !EmptyUtils.isEmpty(secondCategory.banner.imgUrl)) {
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageURI(secondCategory.banner.imgUrl);
            // The listener reads secondCategory when it is tapped, so it follows whichever
            // second-level category is selected at that moment.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, FirstCategoryActivity.class);
                    JsBridge jsBridge = new JsBridge();
                    jsBridge.handleUrl(secondCategory.banner.linkUrl);

                    Track track = new Track();
                    track.setTrack_type("2").
                            setPage_id("12").
                            setPage_col("").
                            setCol_pos_content(secondCategory.banner.linkUrl);
                    TrackHelper.recordTrack(track);
                }
            });
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        // The first child is checked and becomes thirdCategory, and all the others are unchecked.
        // The strip and its divider are shown only when there is more than one child, since a
        // single child needs no switching.
        if (secondCategory.child != null && secondCategory.child.size() > 0) {
            thirdCategory = secondCategory.child.get(0);
            thirdCategory.hasChecked = true;
            if (secondCategory.child.size() > 1) {
                rightTopList.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
                int count = secondCategory.child.size();
                ThirdCategory third;
                for (int i = 1; i < count; i++) {
                    third = secondCategory.child.get(i);
                    if (third != null) {
                        third.hasChecked = false;
                    }
                }
            } else {
                rightTopList.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
            }
            thirdCatAdapter.setThirdCategories(secondCategory.child);
            thirdCatAdapter.notifyDataSetChanged();
        } else {
            rightTopList.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            thirdCategory = null;
        }

        // Clearing the shown list empties the screen at once. bottomItems is kept until the
        // response rebuilds it.
        bottomItemsShown.clear();
        productAdapter.setBottomBeans(bottomItemsShown);
        productAdapter.notifyDataSetChanged();
        // With a third-level child, its first page is requested with "start" and the category is
        // passed, so the result can carry a header. Without children, the second-level category
        // itself is searched (type 2) with no category in the callback, so no header rows are
        // added.
        if (thirdCategory != null) {
            loadMerchandise(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, "start", 1, new SearchResultCallback(SearchResultCallback.MODE_REFRESH, thirdCategory, thirdCategory.categorySeq, secondCategory.categorySeq));
        } else {
            loadMerchandise(null, secondCategory.gcSeq, secondCategory.categorySeq, secondCategory.gcSeq, secondCategory.type, 2, "start", 1, new SearchResultCallback(SearchResultCallback.MODE_REFRESH, null, null, secondCategory.categorySeq));
        }
    }

    /**
     * Needs thirdCategory set. It checks the strip entry whose categorySeq matches, unchecks the
     * rest, and scrolls the strip to the match.
     */
    private void scrollToCurrentThird() {
        if (thirdCatAdapter.thirdCategories != null && thirdCatAdapter.thirdCategories.size() > 0) {
            ThirdCategory third;
            for (int i = 0; i < thirdCatAdapter.thirdCategories.size(); i++) {
                third = thirdCatAdapter.thirdCategories.get(i);
                if (third.categorySeq.equals(thirdCategory.categorySeq)) {
                    third.hasChecked = true;
                    rightTopList.scrollToPosition(i);// 滑动到选中位置
                } else {
                    third.hasChecked = false;
                }
            }
            thirdCatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the child that follows the one with the given categorySeq. It returns null when the
     * seq is empty, not found, or belongs to the last child; for children [A, B, C], "B" gives C
     * and "C" gives null. It relies on the caller to have checked that secondCategory.child is
     * non-empty.
     */
    private ThirdCategory findNextThird(String thirdSeq) {
        if (!EmptyUtils.isEmpty(thirdSeq)) {
            for (int i = 0; i < secondCategory.child.size(); i++) {
                if (secondCategory.child.get(i).categorySeq.equals(thirdSeq) && i < secondCategory.child.size() - 1) {
                    return secondCategory.child.get(i + 1);
                }
            }
        }
        return null;
    }

    /**
     * The mirror of findNextThird, with its own null guards: for [A, B, C], "B" gives A and "A"
     * gives null.
     */
    private ThirdCategory findPrevThird(String thirdSeq) {
        if (!EmptyUtils.isEmpty(thirdSeq) && secondCategory != null && secondCategory.child != null
                && secondCategory.child.size() > 0) {
            for (int i = 0; i < secondCategory.child.size(); i++) {
                if (secondCategory.child.get(i).categorySeq.equals(thirdSeq) && i - 1 >= 0) {
                    return secondCategory.child.get(i - 1);
                }
            }
        }
        return null;
    }

    /**
     * Type 1 beans are header rows carrying a name and a seq. Type 2 beans are product rows
     * carrying the merchandise, and their thirdCate is what onScrolled reads.
     */
    private FirstCatBottomBean newBottomBean(int type, String thirdCateGoryName, Merchandise merchandise, String thirdCate) {
        FirstCatBottomBean bean = new FirstCatBottomBean(type, thirdCateGoryName, merchandise, thirdCate);
        return bean;
    }

    /**
     * The back key first closes the top-level overlay; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (titleAndCover.getVisibility() == View.VISIBLE) {
            titleAndCover.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removes the observer that loadData added, so the manager no longer calls back into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        CartQuantityManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Fills the left list with the second-level categories of the requested top-level category.
     */
    private class ChildCategoryCallback extends ResponseCallback {
        @Override
        public void onSucceed(int what, Object result) {
            super.onSucceed(what, result);
            ChildCategoryResponse response = (ChildCategoryResponse) result;
            // An empty tree clears both the left list and the strip, and shows the page-wide
            // no-data layout in place of the content.
            if (EmptyUtils.isEmpty(response.categoryTree)) {
                secondCategoryAdapter.setCategories((List<SecondCategory>) null);
                secondCategoryAdapter.notifyDataSetChanged();
                thirdCatAdapter.setThirdCategories((List<ThirdCategory>) null);
                thirdCatAdapter.notifyDataSetChanged();
                contentList.setVisibility(View.GONE);
                contentNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                contentList.setVisibility(View.VISIBLE);
                contentNoDataLayout.setVisibility(View.GONE);
                // The first second-level entry is selected by default, and refreshSecondCategory
                // loads its products. The tracking line below reads firstCategory, so it must not
                // be null.
                secondCategory = response.categoryTree.get(0);
                secondCategory.hasChecked = true;
                secondCategoryAdapter.setCategories(response.categoryTree);
                secondCategoryAdapter.notifyDataSetChanged();
                refreshSecondCategory();

                Track track = new Track();
                track.setTrack_type("1").
                        setPage_id("12").
                        setPage_col("").
                        setCol_position("1").
                        setCol_pos_content(firstCategory.categoryName + "/" + secondCategory.categoryName);
                TrackHelper.recordTrack(track);
            }
        }

        @Override
        public void onFailed(int what, int errorCode, String errorMsg) {
            super.onFailed(what, errorCode, errorMsg);
        }

        @Override
        public void onRequestStart(int type) {
            super.onRequestStart(type);
        }

        @Override
        public void onResponseFinish(int type) {
            super.onResponseFinish(type);
        }
    }

    /**
     * Takes a View so it can be bound as a click handler. It goes through onBackPressed, so the
     * overlay is closed first.
     */
    public void back(View v) {
        onBackPressed();
    }

    /**
     * Paging data from the last result that was not a MODE_PREVIOUS result, so it describes the
     * bottom end of the list. loadNextPage compares merchandisePage + 1 with its totalPageCount.
     */
    private SearchInfo searchInfo = null;
    /**
     * The page number of the top-most loaded category. -1 marks a previous category whose page
     * count is not known yet; handleSearchResult replaces it with the response's totalPageCount.
     */
    public int bottomPage = 1;

    /**
     * Sends the next request downward and returns true when another page or category was found.
     * With isScroll true, it goes ahead only when the last visible row is not inside the item list
     * with view type 1000. With isScroll false, that check is skipped, which is how an empty
     * result moves straight on.
     */
    public boolean loadNextPage(boolean isScroll) {
        boolean shouldLoadNext = false;
        ThirdCategory nextThird = null;
        if (!(productLayoutManager != null && productAdapter != null && productAdapter.getBottomBeans().size() > 0
                && productLayoutManager.findLastVisibleItemPosition() < productAdapter.getBottomBeans().size()
                && productLayoutManager.findLastVisibleItemPosition() > 0
                && productAdapter.getItemViewType(productLayoutManager.findLastVisibleItemPosition()) == 1000) || !isScroll) {
            // More pages of the current search come first. For example, totalPageCount 3 with
            // merchandisePage 1 asks for page 2; at page 3, the search moves to the child after
            // loadedThird.
            if (searchInfo != null && (merchandisePage + 1 <= searchInfo.totalPageCount)) {
                shouldLoadNext = true;
            } else if (secondCategory != null && !EmptyUtils.isEmpty(secondCategory.child)) {
                // 达到尾部
                if (loadedThird != null) {
                    nextThird = findNextThird(loadedThird.categorySeq);
                    if (nextThird != null) {
                        shouldLoadNext = true;
                    }
                }
            }
            if (shouldLoadNext) {
                // A new category is asked for with page -1 and "start", and it is passed to the
                // callback so MODE_NEXT adds its header row. Otherwise merchandisePage is advanced
                // for thirdCategory, or for the second-level category when it has no children.
                if (nextThird != null && (searchInfo == null || (searchInfo != null && merchandisePage + 1 >= searchInfo.totalPageCount))) {// 加载第三类品类到界面中
                    loadMerchandise(nextThird.categoryName, nextThird.gcSeq, nextThird.categorySeq, nextThird.gcSeq, nextThird.type, 3, "start", -1, new SearchResultCallback(SearchResultCallback.MODE_NEXT, nextThird, nextThird.categorySeq, secondCategory.categorySeq));
                } else if (thirdCategory != null) {// 加载属于已加载的第三类别的商品信息到界面中
                    merchandisePage++;
                    loadMerchandise(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, null, merchandisePage, new SearchResultCallback(SearchResultCallback.MODE_NEXT, null, thirdCategory.categorySeq, secondCategory.categorySeq));
                } else if (secondCategory != null && merchandisePage + 1 <= searchInfo.totalPageCount) {// 二级类目下无三级类目的情况，此时要保证一个二级类目下可加载有多页面的商品信息
                    merchandisePage++;
                    loadMerchandise(secondCategory.categoryName, secondCategory.gcSeq, secondCategory.categorySeq, secondCategory.gcSeq, secondCategory.type, 2, null, merchandisePage, new SearchResultCallback(SearchResultCallback.MODE_NEXT, null, null, secondCategory.categorySeq));
                }
            }
        }
        return shouldLoadNext;
    }

    /**
     * Sends the next request upward and returns whether one was found. While bottomPage is above
     * 1, the page above is loaded. At page 1 it moves to the child before thirdCategoryFromRight.
     */
    public boolean loadPrevPage() {
        boolean shouldLoadPrev = false;
        ThirdCategory prevThird = null;
        if ((bottomPage - 1) > 0) {
            shouldLoadPrev = true;
        } else if (secondCategory != null && secondCategory.child != null && secondCategory.child.size() > 0) {
            if (thirdCategoryFromRight != null) {
                prevThird = findPrevThird(thirdCategoryFromRight.categorySeq);
                if (prevThird != null) {
                    shouldLoadPrev = true;
                }
            }
        }
        if (shouldLoadPrev) {
            // For a previous category, page -1 is asked for with "end", and bottomPage becomes
            // that response's totalPageCount. For example, with 3 pages, the first pull sets
            // bottomPage to 3 and later pulls load pages 2 and then 1. Only page 1 passes the
            // category, so its header goes on top.
            if (prevThird != null && bottomPage - 1 <= 0) {
                bottomPage = -1;
                loadMerchandise(prevThird.categoryName, prevThird.gcSeq, prevThird.categorySeq, prevThird.gcSeq, prevThird.type, 3, "end", -1, new SearchResultCallback(SearchResultCallback.MODE_PREVIOUS, prevThird, prevThird.categorySeq, secondCategory.categorySeq));
            } else {
                bottomPage--;
                if (bottomPage == 1) {
                    loadMerchandise(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, null, bottomPage, new SearchResultCallback(SearchResultCallback.MODE_PREVIOUS, thirdCategory, thirdCategory.categorySeq, secondCategory.categorySeq));
                } else {
                    loadMerchandise(thirdCategory.categoryName, thirdCategory.gcSeq, thirdCategory.categorySeq, thirdCategory.gcSeq, thirdCategory.type, 3, null, bottomPage, new SearchResultCallback(SearchResultCallback.MODE_PREVIOUS, null, thirdCategory.categorySeq, secondCategory.categorySeq));
                }
            }
        }
        return shouldLoadPrev;
    }

    // 列表底部最后加载的三级品类，用于加载下一个品类
    private ThirdCategory loadedThird;
    // 列表顶部最先加载的三级品类，用于加载上一个品类
    private ThirdCategory thirdCategoryFromRight;

    // 搜索结果的回调
    private class SearchResultCallback extends ResponseCallback {
        /**
         * These modes tell handleSearchResult how to merge: REFRESH rebuilds the list, PREVIOUS
         * prepends and NEXT appends.
         */
        public static final int MODE_REFRESH = 1;
        public static final int MODE_PREVIOUS = 2;
        public static final int MODE_NEXT = 3;

        /**
         * A non-null category means the response starts a new third-level block, so header rows
         * and the loadedThird or thirdCategoryFromRight updates depend on it. thirdCate is written
         * on every product row. firstCate holds secondCategory.categorySeq as it was when the
         * request was made.
         */
        private int mode = -1;
        private boolean showNoDataOnEmpty = false;
        private ThirdCategory category;
        private String thirdCate;
        private String firstCate;

        /**
         * The result is always treated as a SearchInfo.
         */
        @Override
        public void onSucceed(int what, Object result) {
            super.onSucceed(what, result);
            handleSearchResult(what, (SearchInfo) result);
        }

        /**
         * The four-argument form leaves showNoDataOnEmpty false. An empty result then moves on to
         * a neighbouring category instead of showing the no-data panel.
         */
        public SearchResultCallback(int mode, ThirdCategory thirdCategory, String thirdCate, String firstCate) {
            this.mode = mode;
            this.category = thirdCategory;
            this.thirdCate = thirdCate;
            this.firstCate = firstCate;
        }

        /**
         * Only strip taps use this form, with showNoDataOnEmpty set to true.
         */
        public SearchResultCallback(int mode, ThirdCategory thirdCategory, String thirdCate, boolean showNoDataOnEmpty, String firstCate) {
            this.mode = mode;
            this.category = thirdCategory;
            this.showNoDataOnEmpty = showNoDataOnEmpty;
            this.thirdCate = thirdCate;
            this.firstCate = firstCate;
        }

        /**
         * Merges one search page into bottomItems according to mode, updates the paging fields,
         * pushes the rows to the adapter and repositions the list.
         */
        public void handleSearchResult(int what, SearchInfo info) {
            // 处理查询结果
            Merchandise merchandise;
            productAdapter.setFooterCount(1);
            // Responses for a second-level category that is no longer selected are dropped. The
            // footer is reset before this check, so it happens for dropped responses too.
            if (!secondCategory.categorySeq.equals(firstCate)) {
                return;
            }
            FirstCatBottomBean special;
            if (mode != MODE_PREVIOUS) {
                searchInfo = info;// 保存当前三级跳转的搜索分页信息（列表底部的品类；下拉加载前一品类时不换）
            }
            if (!EmptyUtils.isEmpty(info.MerchandiseList)) {
                noDataRightLayout.setVisibility(View.GONE);
                rightBottomList.setVisibility(View.VISIBLE);
                productAdapter.setHasMore(true);
                switch (mode) {
                    case MODE_REFRESH:
                        bottomItems.clear();
                        // A header row is added only when the category has more than one
                        // third-level child.
                        if (!EmptyUtils.isEmpty(category) && secondCategory.child.size() > 1) {// 有多个三级品类时才加分组头
                            special = newBottomBean(1, category.categoryName, null, category.categorySeq);
                            bottomItems.add(special);
                        }
                        for (int i = 0; i < info.MerchandiseList.size(); i++) {
                            merchandise = info.MerchandiseList.get(i);
                            bottomItems.add(newBottomBean(2, null, merchandise, thirdCate));
                        }

                        // After a refresh the list holds only this category, so it is both the
                        // bottom end (loadedThird) and the top end (thirdCategoryFromRight).
                        loadedThird = category;
                        thirdCategoryFromRight = category;
                        merchandisePage = 1;
                        if (secondCategory.child != null && secondCategory.child.size() > 0) {
                            scrollToCurrentThird();
                        }
                        break;
                    case MODE_PREVIOUS:
                        rightBottomList.getRefreshableView().scrollToPosition(0);
                        // The loop runs backwards, inserting each item at index 0, so the page
                        // keeps its own order above the old rows. For example, p1, p2, p3 are
                        // inserted as p3, p2, p1 and end up as p1, p2, p3.
                        for (int i = info.MerchandiseList.size() - 1; i >= 0; i--) {
                            merchandise = info.MerchandiseList.get(i);
                            bottomItems.add(0, newBottomBean(2, null, merchandise, thirdCate));
                        }
                        if (!EmptyUtils.isEmpty(category)) {
                            // Replaces the -1 marker set by loadPrevPage with the real page count
                            // of the previous category.
                            if (bottomPage == -1) {
                                bottomPage = info.totalPageCount;
                            }
                            // The header is inserted after the products, at index 0, so it sits
                            // above them once the category's first page arrives.
                            if (bottomPage <= 1) {
                                special = newBottomBean(1, category.categoryName, null, category.categorySeq);
                                bottomItems.add(0, special);
                            }
                            thirdCategory = category;
                            thirdCategoryFromRight = category;
                            scrollToCurrentThird();
                        }
                        break;
                    case MODE_NEXT:
                        // A new category resets merchandisePage and adds its header before its
                        // products. It also becomes both thirdCategory and loadedThird, and the
                        // strip follows it only when the list was empty before the header was
                        // added.
                        if (!EmptyUtils.isEmpty(category)) {
                            merchandisePage = 1;
                            special = newBottomBean(1, category.categoryName, null, category.categorySeq);
                            bottomItems.add(special);
                            thirdCategory = category;

                            loadedThird = category;
                            if (bottomItems.size() <= 1) {
                                scrollToCurrentThird();
                            }
                        }
                        for (int i = 0; i < info.MerchandiseList.size(); i++) {
                            merchandise = info.MerchandiseList.get(i);
                            bottomItems.add(newBottomBean(2, null, merchandise, thirdCate));
                        }
                        break;
                }
                // The shown list is copied from the master list instead of sharing it, so the
                // adapter always holds bottomItemsShown.
                bottomItemsShown.clear();
                bottomItemsShown.addAll(bottomItems);
                productAdapter.setBottomBeans(bottomItemsShown);
                productAdapter.notifyDataSetChanged();

                // 跳转至指定位置
                switch (mode) {
                    case MODE_REFRESH:
                        if (info.MerchandiseList != null && info.MerchandiseList.size() > 0) {
                            rightBottomList.getRefreshableView().scrollToPosition(0);
                        }
                        break;
                    case MODE_PREVIOUS:
                        if (info.MerchandiseList != null && info.MerchandiseList.size() > 0) {
                            // Shifts the view by the number of rows added on top, so the rows that
                            // were on screen stay in view; one more row is added when a header
                            // came with them. For example, 10 prepended products with last visible
                            // position 5 scroll to 15 with a header and to 14 without.
                            if (bottomPage <= 1) {
                                rightBottomList.getRefreshableView().scrollToPosition(info.MerchandiseList.size() + productLayoutManager.findLastVisibleItemPosition());
                            } else {
                                rightBottomList.getRefreshableView().scrollToPosition(info.MerchandiseList.size() - 1 + productLayoutManager.findLastVisibleItemPosition());
                            }
                        }
                        break;
                    case MODE_NEXT:
                        break;
                }
            } else if (showNoDataOnEmpty) {
                noDataRightLayout.setVisibility(View.VISIBLE);
                rightBottomList.setVisibility(View.GONE);
            } else {
                switch (mode) {
                    // An empty REFRESH clears the list and drops the footer, then carries on into
                    // the MODE_NEXT handling.
                    case MODE_REFRESH:
                        bottomItems.clear();
                        if (productAdapter != null) {
                            productAdapter.setFooterCount(0);
                        }
                        // 无 break，继续尝试加载下一个品类
                    case MODE_NEXT:
                        // This category is marked as the bottom end, and loadNextPage(false) skips
                        // the scroll check to try the next category. searchInfo now holds this
                        // empty result, so loadNextPage goes straight to findNextThird unless this
                        // result reports more than one page. When nothing follows, an existing
                        // list just loses its footer and load-more; an empty list shows the
                        // no-data panel.
                        if (productAdapter != null) {
                            loadedThird = category;
                            boolean hasNext = loadNextPage(false);// 切换为下一个加载
                            if (!hasNext) {// 最后一个品类，显示无更多数据，结束加载更多
                                if (productAdapter.getBottomBeans() != null && productAdapter.getBottomBeans().size() > 0) {
                                    productAdapter.setHasMore(false);
                                    productAdapter.setFooterCount(0);
                                } else {
                                    noDataRightLayout.setVisibility(View.VISIBLE);
                                    rightBottomList.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    case MODE_PREVIOUS:
                        // Going upward past an empty category: it becomes the top end and
                        // loadPrevPage is called again. When the request came from a previous
                        // category, bottomPage is still -1, so loadPrevPage moves on to the
                        // category before it.
                        if (productAdapter != null) {
                            thirdCategoryFromRight = category;
                            loadPrevPage();
                        }
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, int errorCode, String errorMsg) {
            super.onFailed(what, errorCode, errorMsg);
        }

        @Override
        public void onRequestStart(int type) {
            super.onRequestStart(type);
            // Only a refresh shows the blocking loading dialog, and cancelling it just dismisses
            // it. The dialog is dismissed again in onResponseFinish.
            if (mode == MODE_REFRESH) {
                LoadingManager.getInstance().show(FirstCategoryActivity.this, 1, new LoadingManager.LoadingCallback() {
                    @Override
                    public void onCancel(MaterialDialog dialog) {
                        LoadingManager.getInstance().dismiss(FirstCategoryActivity.this, false);
                    }
                });
            }
        }

        @Override
        public void onResponseFinish(int type) {
            super.onResponseFinish(type);
            // Runs for every mode. It brings back rightLayout, which a second-level pick hid, and
            // ends any pull-refresh state, so the pull header never stays in the loading state.
            if (mode == MODE_REFRESH) {
                LoadingManager.getInstance().dismiss(FirstCategoryActivity.this, false);
            }
            rightLayout.setVisibility(View.VISIBLE);
            if (rightBottomList.isRefreshing()) {
                rightBottomList.onRefreshComplete();
            }
            pullHeader.setRefreshing(false);
        }
    }

    /**
     * Does not call super, so dispatchTouchEvent in the parent classes is skipped. The steps
     * follow Activity's own default order: user interaction on ACTION_DOWN, then the window, then
     * onTouchEvent if nothing used the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()  == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }
}
