/*
 * A home-page floor that shows a header and an auto-advancing, looping carousel of recommended
 * goods inside the home RecyclerView. onBindViewHolder fills the header and builds one banner page
 * per goods entry. It hands them to a GoodsBannerAdapter, starts a handler task that moves one
 * page every five seconds while the state is ACTIVE, and registers this instance as the pager's
 * state listener. A scroll listener on the host RecyclerView starts or stops that task depending
 * on whether this floor is among the visible items. release drops the pending task and the scroll
 * listener.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.adapter.GoodsBannerAdapter;
import com.rt.market.fresh.home.adapter.HomeModuleAdapter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomeText;
import com.rt.market.fresh.home.manager.HomePageManager;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;

public class ManagerRecommendModule extends BaseHomeModule implements BannerViewPager.OnStateChangeListener {

    /**
     * Used both as the wait before the first advance and as the interval between later advances.
     */
    private static final long AUTO_SCROLL_DELAY_MS = 5000L;
    /**
     * Page index restored on each bind. onPageSelected stores it already reduced to the real item
     * range, and a value of zero or one above the item size makes the bind recenter it.
     */
    private int currentPosition;
    private BannerViewPager bannerPager;
    private GoodsBannerAdapter pagerAdapter;
    private Runnable autoScrollTask;
    /**
     * Starts frozen, so a stopAutoScroll before any start returns early without touching the
     * handler.
     */
    private ScrollState scrollState = ScrollState.FREEZE;
    private Handler handler;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    public static ManagerRecommendModule newInstance(Context context, HomeModule module, OnModuleClickListener listener, Handler handler, RecyclerView recyclerView) {
        return new ManagerRecommendModule(context, module, listener, handler, recyclerView);
    }

    private ManagerRecommendModule(Context context, HomeModule module, OnModuleClickListener listener, Handler handler, RecyclerView recyclerView) {
        super(context, module, listener);
        this.handler = handler;
        this.recyclerView = recyclerView;
        // The task only reschedules itself while ACTIVE. Once stopAutoScroll or release changes
        // the state, the next run does nothing and the chain ends.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (ScrollState.ACTIVE == scrollState) {
                    scrollToNext();
                    // Removing before reposting keeps at most one pending copy of this task in the
                    // handler queue.
                    ManagerRecommendModule.this.handler.removeCallbacks(this);
                    ManagerRecommendModule.this.handler.postDelayed(this, AUTO_SCROLL_DELAY_MS);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_model_manager_recommend, parent);
        return new ManagerRecommendHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof ManagerRecommendHolder)) {
            return;
        }
        ManagerRecommendHolder vh = (ManagerRecommendHolder) holder;
        // Reset first so a recycled holder does not keep the previous store name or click handler
        // when the branches below leave them untouched.
        vh.storeNameView.setVisibility(View.GONE);
        vh.subTitleView.setOnClickListener(null);
        // Store name comes from the first text entry's title if it has one, otherwise from the
        // cached home page's store name, otherwise the view stays hidden.
        if (EmptyUtils.isEmpty(module.textList)) {
            HomePage page = HomePageManager.getInstance().getHomePage();
            if (page != null && !EmptyUtils.isEmpty(page.storeName)) {
                vh.storeNameView.setVisibility(View.VISIBLE);
                vh.storeNameView.setText(page.storeName);
            }
        } else {
            HomeText t1 = module.textList.get(0);
            if (EmptyUtils.isEmpty(t1.title)) {
                HomePage page = HomePageManager.getInstance().getHomePage();
                if (page != null && !EmptyUtils.isEmpty(page.storeName)) {
                    vh.storeNameView.setVisibility(View.VISIBLE);
                    vh.storeNameView.setText(page.storeName);
                }
            } else {
                vh.storeNameView.setVisibility(View.VISIBLE);
                vh.storeNameView.setText(t1.title);
            }
        }
        if (EmptyUtils.isEmpty(module.moduleName)) {
            vh.titleView.setVisibility(View.GONE);
        } else {
            vh.titleView.setVisibility(View.VISIBLE);
            vh.titleView.setText(module.moduleName);
        }
        // A value of 0 hides the "more" subtitle; any other value shows it.
        if (0 == module.moreTitleIsUse) {
            vh.subTitleView.setVisibility(View.GONE);
        } else {
            vh.subTitleView.setVisibility(View.VISIBLE);
            vh.subTitleView.setText(module.moreTitle);
            // Passes the subtitle view and its link URL to the listener with a fixed code.
            listener.onLinkClick(vh.subTitleView, module.moreTitleLinkUrl, "106036");
        }
        bannerPager = vh.pager;
        ArrayList<GoodsBannerAdapter.BannerItem> pagerItems = new ArrayList<GoodsBannerAdapter.BannerItem>();
        // The adapter is created once per module instance; later binds only replace its items. An
        // empty page list returns before the pager, auto-scroll or scroll listener are set up.
        if (pagerAdapter == null) {
            buildPagerItems(pagerItems);
            if (pagerItems.size() == 0) {
                return;
            }
            // A single page gets a count of 1 so it cannot loop. Otherwise 100000 virtual
            // positions let the pager keep moving forward over the same items.
            pagerAdapter = new GoodsBannerAdapter(context, pagerItems.size() == 1 ? 1 : 100000, pagerItems,
                    inflater);
        } else {
            buildPagerItems(pagerItems);
            if (pagerItems.size() == 0) {
                return;
            }
            pagerAdapter.setItems(pagerItems);
        }

        // Dots are only configured when there is more than one page to switch between.
        if (pagerItems.size() > 1) {
            vh.indicator.setDotCount(pagerItems.size());
        }

        pagerAdapter.setIndicatorView(vh.indicator);
        vh.pager.setAdapter(pagerAdapter);
        // The listener gets the real item count so it can fold virtual positions back onto the
        // items.
        vh.pager.setOnPageChangeListener(new PageChangeListener(pagerAdapter.getItemSize()));
        if (pagerAdapter.getItemSize() > 0) {
            if (currentPosition == 0 || currentPosition > pagerAdapter.getItemSize()) {
                // Centres on a virtual position that maps to item 0. For example, 3 items and a
                // count of 100000 give 3 * (100000 / 6) = 3 * 16666 = 49998, and 49998 % 3 = 0.
                // One item with a count of 1 gives 1 * (1 / 2) = 0.
                currentPosition = (pagerAdapter.getItemSize()) * (pagerAdapter.getCount() / ((pagerAdapter.getItemSize()) * 2));
            }
        }
        vh.pager.setCurrentItem(currentPosition);
        vh.pager.setStateListener(this);
        // Each bind reposts the task, restarting the five-second countdown.
        startAutoScroll();
        // Drop the listener added by a previous bind so rebinds do not stack listeners on the
        // shared RecyclerView.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.Adapter square = recyclerView.getAdapter();
                if (square != null) {
                    // The casts rely on the host using a LinearLayoutManager and a
                    // HomeModuleAdapter.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int start = linearLayoutManager.findFirstVisibleItemPosition();
                    int end = linearLayoutManager.findLastVisibleItemPosition();
                    HomeModuleAdapter moduleAdapter = (HomeModuleAdapter) square;
                    boolean mangerRoom = false;
                    // 只在本楼层可见时自动滚动
                    for (int i = start; i < end; i++) {
                        Object item = moduleAdapter.getModuleItem(i);
                        if (item instanceof ManagerRecommendModule) {
                            mangerRoom = true;
                            break;
                        }
                    }
                    // This runs on every scroll callback, so each event while the floor is visible
                    // reposts the task and pushes the next advance five seconds out.
                    if (mangerRoom) {

                        startAutoScroll();
                    } else {

                        stopAutoScroll();
                    }

                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Builds the banner pages from the module's goods.
     */
    private void buildPagerItems(ArrayList<GoodsBannerAdapter.BannerItem> pagerItems) {
        // Pages keep the goods order. An entry that throws is printed and skipped, so the
        // remaining entries still become pages.
        for (int i = 0, count = module.goodsList.size(); i < count; i++) {
            try {
                HomeGoods goods = module.goodsList.get(i);
                View view = inflater.inflate(R.layout.view_home_manager_rec_item, null);
                // The card image is taken as the third child of the inflated item's root layout.
                SimpleDraweeView card1SimpleDraweeView = (SimpleDraweeView) ((ViewGroup) view).getChildAt(2);
                loadImage(card1SimpleDraweeView, goods.imgUrl);
                // The tag stores a 1-based position together with the goods entry; onItemClick
                // reads the goods entry back from it.
                view.setTag(new GoodsTag(i + 1, goods));
                pagerItems.add(new GoodsBannerAdapter.BannerItem(view, goods));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_MANAGER_RECOMMEND.getCode();
    }

    @Override
    public void startAutoScroll() {

        // After release the task is null, so only the state flag changes.
        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY_MS);
        }
        scrollState = ScrollState.ACTIVE;
    }

    @Override
    public void onItemClick(View view) {

        // Only views that carry a tag are reported, using the goods link and ID from that tag.
        Object tag = view.getTag();
        if (tag != null) {
            GoodsTag t = (GoodsTag) tag;
            listener.onLinkExposure(view, t.goods.linkUrl, "106035", -1, t.goods.goodsID);
        }
    }

    @Override
    public void stopAutoScroll() {

        // Already frozen means there is no pending task to remove.
        if (scrollState == ScrollState.FREEZE) {
            return;
        }

        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        scrollState = ScrollState.FREEZE;
    }

    public void release() {

        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // With the task null, later start and stop calls skip the handler entirely.
        autoScrollTask = null;
        scrollState = null;
    }

    private void scrollToNext() {

        if (bannerPager == null || pagerAdapter == null
                || pagerAdapter.getCount() == 0) {
            return;
        }

        // Wraps to 0 after the last virtual position. With a count of 1 the pager stays on 0.
        int nextPosition = (bannerPager.getCurrentItem() + 1) % pagerAdapter.getCount();
        bannerPager.setCurrentItem(nextPosition);
    }

    /**
     * 刷新图片指示小方块颜色
     */
    private void swapPagerItems(int fromPosition, int toPosition) {

        if (pagerAdapter == null) {
            return;
        }

        int count = pagerAdapter.getCount();
        // Both indices must be below the adapter count before the indicator is updated.
        if (count <= fromPosition || count <= toPosition) {
            return;
        }

        pagerAdapter.updateIndicator(fromPosition, toPosition);
    }

    @Instrumented
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int lastPosition = 0;
        private int pageCount;

        public PageChangeListener(int pageCount) {
            this.pageCount = pageCount;
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int position) {
            CrashTrail.getInstance().onPageSelectedEnter(position, ManagerRecommendModule.class);
            if (pageCount > 0) {
                // Reduces the virtual position to a real item index, for example virtual 49999
                // with 3 items gives 1, so the indicator and currentPosition use real indices.
                position %= pageCount;
            }
            // The previous real index is passed along so the indicator can move its highlight from
            // the old dot to the new one.
            swapPagerItems(lastPosition, position);
            lastPosition = position;
            currentPosition = lastPosition;
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Item 滚动比例动画
     */
    private class ScalePageTransformer implements ViewPager.PageTransformer {

        /**
         * The holder also reads MIN_SCALE to size the negative page margin, so changing it changes
         * how far neighbouring cards overlap.
         */
        public static final float MIN_SCALE = 0.77F;
        public static final float MAX_SCALE = 1F;


        @Override
        public void transformPage(View view, float position) {

            // Clamping keeps pages further than one page away at the minimum scale instead of
            // shrinking further.
            if (position < -1F) {
                position = -1F;
            } else if (position > 1F) {
                position = 1F;
            }

            if (position < 0F) {
                position = 1F + position;
            } else {
                position = 1F - position;
            }

            // Scale grows linearly towards the centre: offset 0 gives 1.0, ±0.5 gives 0.885 and ±1
            // gives 0.77.
            float scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * position;

            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }


    public enum ScrollState {
        ACTIVE, FREEZE
    }

    private class ManagerRecommendHolder extends RecyclerView.ViewHolder {

        TextView storeNameView;
        TextView titleView;
        TextView subTitleView;
        private BannerViewPager pager;
        private BannerIndicatorView indicator;

        public ManagerRecommendHolder(View itemView) {
            super(itemView);
            storeNameView = (TextView) itemView.findViewById(R.id.tv_store);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            pager = (BannerViewPager) itemView.findViewById(R.id.home_rec_view_pager);
            indicator = (BannerIndicatorView) itemView.findViewById(R.id.home_rec_dot_box);
            pager.setPageTransformer(false, new ScalePageTransformer());
            // Keeps three pages on each side attached so the scaled neighbours stay drawn.
            pager.setOffscreenPageLimit(3);
            float screenWidth = DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context, 51.5f);
            // The margin is negative by half the width lost to the minimum scale, less 17.5dp. For
            // a 1000px card width with 17.5dp at 52.5px, that is -(115 - 52.5) = -62px, pulling
            // the side cards inward.
            pager.setPageMargin(-(int) ((screenWidth - screenWidth * ScalePageTransformer.MIN_SCALE) / 2 - ConvertUtil.getInstance().dpToPx(context, 17.5f)));
        }
    }

    private class GoodsTag {
        /**
         * 1-based: the first goods entry gets 1.
         */
        int position;
        HomeGoods goods;

        public GoodsTag(int position, HomeGoods goods) {
            this.position = position;
            this.goods = goods;
        }
    }
}
