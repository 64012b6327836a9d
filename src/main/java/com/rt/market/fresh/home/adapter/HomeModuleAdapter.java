/*
 * Builds the ordered list of home-page floor items from HomeModule records and drives the
 * auto-scroll lifecycle of the banner-style floors. setData releases the old items, then maps each
 * module's type code to items appended to the inherited itemManager. Each item is an optional
 * split bar, an optional title, then the content floor. setData adds a footer when more than two
 * items exist and notifies. resume restarts auto-scroll on visible TopBannerFloor and
 * ManagerRecommendModule items; pause stops it on all of them; releaseItems releases them and
 * empties the list. resume casts the RecyclerView's adapter to this class and its layout manager
 * to LinearLayoutManager.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rt.market.fresh.home.floor.BaseHomeModule;
import com.rt.market.fresh.home.floor.BigPicModule;
import com.rt.market.fresh.home.floor.BrandPointModule;
import com.rt.market.fresh.home.floor.BroadcastModule;
import com.rt.market.fresh.home.floor.FreshListFloor;
import com.rt.market.fresh.home.floor.HomeCategoryFloor;
import com.rt.market.fresh.home.floor.HomeDayPartingFloor;
import com.rt.market.fresh.home.floor.HomeFooterFloor;
import com.rt.market.fresh.home.floor.HomeNewRecommendModule;
import com.rt.market.fresh.home.floor.HomePicTextModule;
import com.rt.market.fresh.home.floor.HotRecommendModule;
import com.rt.market.fresh.home.floor.IconPageModule;
import com.rt.market.fresh.home.floor.ManagerRecommendModule;
import com.rt.market.fresh.home.floor.ResizableBannerModule;
import com.rt.market.fresh.home.floor.SelectiveGoodsFloor;
import com.rt.market.fresh.home.floor.SplitBarFloor;
import com.rt.market.fresh.home.floor.StampExplosionFloor;
import com.rt.market.fresh.home.floor.TitleFloor;
import com.rt.market.fresh.home.floor.TopBannerFloor;
import com.rt.market.fresh.home.bean.HomeModule;

import lib.core.adapter.BasePresenter;
import lib.core.util.EmptyUtils;

import java.util.List;

public class HomeModuleAdapter extends BasePresenter {

    private Context context;

    private Handler handler;

    /**
     * Passed to every floor that takes a listener, including titles.
     */
    private BaseHomeModule.OnModuleClickListener listener;

    /**
     * Used by resume to find the visible range, and handed to TopBannerFloor and
     * ManagerRecommendModule.
     */
    private RecyclerView recyclerView;

    public HomeModuleAdapter(Context context, Handler handler, BaseHomeModule.OnModuleClickListener listener,
                             RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    public BaseHomeModule getModuleItem(int position) {
        // Returns null only when position is greater than the item count; otherwise the item is
        // cast to BaseHomeModule.
        return itemManager.size() < position ? null : (BaseHomeModule) itemManager.get(position);
    }

    public void resume() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                // Both return -1 when nothing is visible; start is clamped to 0 and with end -1
                // the loop does not run.
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                // resume reads items through the RecyclerView's adapter rather than this instance,
                // so the two must be the same adapter for the right floors to restart.
                HomeModuleAdapter moduleAdapter = (HomeModuleAdapter) adapter;
                for (int i = Math.max(start, 0); i <= end; i++) {
                    BaseHomeModule moduleItem = moduleAdapter.getModuleItem(i);
                    if (moduleItem instanceof TopBannerFloor) {
                        ((TopBannerFloor) moduleItem).startAutoScroll();
                    }
                    if (moduleItem instanceof ManagerRecommendModule) {
                        ((ManagerRecommendModule) moduleItem).startAutoScroll();
                    }
                }
            }
        }
    }

    public void pause() {
        // Iterates every item, not just visible ones, so off-screen floors stop too.
        int count = itemManager.size();
        for (int i = 0; i < count; i++) {
            BaseHomeModule moduleItem = getModuleItem(i);
            if (moduleItem instanceof TopBannerFloor) {
                ((TopBannerFloor) moduleItem).stopAutoScroll();
            }
            if (moduleItem instanceof ManagerRecommendModule) {
                ((ManagerRecommendModule) moduleItem).stopAutoScroll();
            }
        }
    }

    /**
     * Each auto-scrolling floor is released before the list is cleared, since after clear it is no
     * longer reachable through itemManager.
     */
    public void releaseItems() {
        int count = itemManager.size();
        for (int i = 0; i < count; i++) {
            BaseHomeModule moduleItem = getModuleItem(i);
            if (moduleItem instanceof TopBannerFloor) {
                ((TopBannerFloor) moduleItem).release();
            }
            if (moduleItem instanceof ManagerRecommendModule) {
                ((ManagerRecommendModule) moduleItem).release();
            }
        }
        itemManager.clear();
    }

    public void setData(List<HomeModule> modules) {
        // Previous floors are stopped and dropped before anything new is added, so items never
        // accumulate across calls.
        releaseItems();

        if (EmptyUtils.isEmpty(modules)) {
            // An empty input still notifies so the list shows as empty; no footer is added in this
            // case.
            notifyDataSetChanged();
        } else {
            // Numbers modules of types 6, 7 and 20 in the order they appear
            int sameSortIdx = 0;

            // Null entries and unmatched type codes (for example 15 or 17) add nothing.
            for (HomeModule module : modules) {
                if (null == module) {
                    continue;
                }
                switch (module.type) {
                    case 1:
                        addPicModule(module);
                        break;
                    case 2:
                        addPicListModule(module);
                        break;
                    case 3:
                        addGoodsListModule(module);
                        break;
                    case 4:
                        addGoodsGridModule(module);
                        break;
                    case 5:
                        addPicGridModule(module);
                        break;
                    case 6:
                        // The counter increments before the floor checks its lists, so a skipped
                        // module still consumes a number. Example: types 6, 3, 7, 20 give indices
                        // 1, none, 2, 3.
                        module.sameTypeIndex = ++sameSortIdx;
                        addPicGoodsRowModule(module);
                        break;
                    case 7:
                        module.sameTypeIndex = ++sameSortIdx;
                        addTextModule(module);
                        break;
                    case 8:
                        addGoodsModule(module);
                        break;
                    case 9:
                        addPicGoodsPairModule(module);
                        break;
                    case 10:
                        addPicRowModule(module);
                        break;
                    case 11:
                        addNoticeModule(module);
                        break;
                    case 12:
                        addPicGoodsModule(module);
                        break;
                    case 13:
                        addTimedGoodsModule(module);
                        break;
                    case 14:
                        addGoodsPairModule(module);
                        break;
                    // Type 20 builds the same floor as type 6.
                    case 20:
                        module.sameTypeIndex = ++sameSortIdx;
                        addPicGoodsRowModule(module);
                        break;
                    case 16:
                        addHeaderModule(module);
                        break;
                    default:
                        break;
                }

            }
            addFooter();
            notifyDataSetChanged();
        }
    }

    /**
     * Order within a module is split bar, then title, then the caller's content floor.
     */
    private void addModuleHeader(HomeModule module) {
        addTopLine(module);
        if (module.moduleNameIsUse == 1) {
            itemManager.add(TitleFloor.create(context, module, listener));
        }
    }

    private void addTopLine(HomeModule module) {
        // Both flags enable their item only when equal to 1; any other value leaves it out.
        if (module.isHasTopLine == 1) {
            itemManager.add(SplitBarFloor.create(context));
        }
    }

    private void addFooter() {
        // The count includes split bars and titles; a single banner floor alone gets no footer,
        // while a bar, title and content floor get one.
        if (itemManager.size() > 2) {
            itemManager.add(HomeFooterFloor.create(context));
        }
    }

    private void addPicModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)) {
            // One of two floors built with the handler and RecyclerView; resume, pause and
            // releaseItems act on this type.
            itemManager.add(TopBannerFloor.create(context, module, listener, handler,
                    recyclerView));
        }
    }

    private void addPicListModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)) {
            itemManager.add(IconPageModule.newInstance(context, module, listener));
        }
    }

    /**
     * Added even when the module carries no lists, and never gets a title.
     */
    private void addHeaderModule(HomeModule module) {
        addTopLine(module);
        itemManager.add(BrandPointModule.create(context, module, listener));
    }

    private void addGoodsModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            itemManager.add(SelectiveGoodsFloor.create(context, module, listener));
        }
    }

    private void addGoodsGridModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)) {
            addModuleHeader(module);
            itemManager.add(BigPicModule.create(context, module, listener));
        }
    }

    private void addPicGridModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)) {
            addModuleHeader(module);
            itemManager.add(HomePicTextModule.create(context, module, listener));
        }
    }

    private void addPicGoodsModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)
                || !EmptyUtils.isEmpty(module.goodsList)) {
            // Gets a split bar but never a title.
            addTopLine(module);
            itemManager.add(StampExplosionFloor.create(context, module, listener));
        }
    }

    private void addTextModule(HomeModule module) {
        // Any one of the three lists being non-empty is enough.
        if (!EmptyUtils.isEmpty(module.goodsList)
                || !EmptyUtils.isEmpty(module.picList)
                || !EmptyUtils.isEmpty(module.textList)) {
            addModuleHeader(module);
            itemManager.add(HomeCategoryFloor.create(context, module, listener));
        }
    }

    private void addGoodsListModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            itemManager.add(HotRecommendModule.newInstance(context, module, listener));
        }
    }

    private void addPicGoodsRowModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)
                || !EmptyUtils.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            itemManager.add(FreshListFloor.create(context, module, listener));
        }
    }

    private void addPicRowModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)) {
            addModuleHeader(module);
            itemManager.add(ResizableBannerModule.create(context, module, listener));
        }
    }

    private void addPicGoodsPairModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.picList)
                || !EmptyUtils.isEmpty(module.goodsList)) {
            addModuleHeader(module);
            itemManager.add(HomeDayPartingFloor.create(context, module, listener));
        }
    }

    private void addNoticeModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.noticeList)) {
            addModuleHeader(module);
            itemManager.add(BroadcastModule.create(context, module, listener));
        }
    }

    private void addTimedGoodsModule(HomeModule module) {
        if (!EmptyUtils.isEmpty(module.goodsList)) {
            // Like TopBannerFloor, this floor receives the handler and RecyclerView and is
            // started, stopped and released by the lifecycle methods.
            addTopLine(module);
            itemManager.add(ManagerRecommendModule.newInstance(context, module, listener
                    , handler, recyclerView));
        }
    }

    private void addGoodsPairModule(HomeModule module) {
        // The && short-circuits, so size() is only read after isEmpty returned false; fewer than
        // two goods adds nothing.
        if (!EmptyUtils.isEmpty(module.goodsList) && module.goodsList.size() >= 2) {
            addTopLine(module);
            itemManager.add(HomeNewRecommendModule.create(context, module, listener));
        }
    }
}
