/*
 * Turns a cart response into the ordered rows of a RecyclerView list held in the inherited
 * itemManager, then refreshes the list through notifyIfIdle. bindCart either builds an empty-cart
 * list or walks packages, their groups, gifts, products and suggestions, then the invalid-product
 * section. It puts spacer rows of fixed dp heights between these, and ends with a recommendation
 * row backed by a single BigDataBinder and a closing split. The binder's callback, created once in
 * showSkuDialog, later rebuilds or adjusts the same list, reading the response and showNotice
 * fields as they stand when it fires. removeAnnouncement edits the header of a list that has
 * already been built.
 */
package com.rt.market.fresh.shopcart.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.view.BigDataBinder;
import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.bean.CartResponse;
import com.rt.market.fresh.shopcart.bean.LoseProduct;
import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.bean.ShopCartCampItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseItem;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseMain;
import com.rt.market.fresh.shopcart.callback.CartActionListener;
import com.rt.market.fresh.shopcart.adapter2.AnnouncementAdapter;
import com.rt.market.fresh.shopcart.adapter2.BigDataItemDelegate;
import com.rt.market.fresh.shopcart.adapter2.CampItemDelegate;
import com.rt.market.fresh.shopcart.adapter2.EmptyFillItemDelegate;
import com.rt.market.fresh.shopcart.adapter2.EmptyItemDelegate;
import com.rt.market.fresh.shopcart.adapter2.FreightItemDelegate;
import com.rt.market.fresh.shopcart.adapter2.GiftItemDelegate;
import com.rt.market.fresh.shopcart.adapter2.LineAdapter;
import com.rt.market.fresh.shopcart.adapter2.LineFillItemDelegate;
import com.rt.market.fresh.shopcart.adapter2.LoseButtonAdapter;
import com.rt.market.fresh.shopcart.adapter2.LoseTitleAdapter;
import com.rt.market.fresh.shopcart.adapter2.MerchandiseAdapter;
import com.rt.market.fresh.shopcart.adapter2.PackageAdapter;
import com.rt.market.fresh.shopcart.adapter2.SpaceAdapter;
import com.rt.market.fresh.shopcart.adapter2.SplitAdapter;

import java.util.ArrayList;

import lib.core.adapter.BasePresenter;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class CartListBuilder extends BasePresenter {
    /*上下文*/
    private Context context;
    /*购物车*/
    private CartResponse response;
    /*需求弹窗*/
    private BigDataBinder skuDialog;
    /*列表容器*/
    private RecyclerView recyclerView;
    /*购物车回调*/
    private CartActionListener listener;
    /*公告是否开启*/
    private boolean showNotice;

    /**
     * 构造单元
     *
     * @param context
     * @param recyclerView
     * @param listener
     */
    public CartListBuilder(Context context, RecyclerView recyclerView, CartActionListener listener) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * 购物车绑定
     *
     * @param response
     * @param showNotice
     */
    public void bindCart(CartResponse response, boolean showNotice) {
        // Select-all is reported off before every rebuild; only the empty-cart branch of the
        // binder callback reports it on again.
        if (listener != null) {
            listener.onAllSelectChanged(false);
        }
        this.response = response;
        this.showNotice = showNotice;
        // Because && binds tighter than ||, this is the empty case: no response, or both the
        // package list and the invalid-product section empty.
        if (this.response == null || EmptyUtils.isEmpty(this.response.package_list) && EmptyUtils.isEmpty(this.response.lose_product)) {

            /*购物车空态*/
            itemManager.clear();
            // On first use, null makes showSkuDialog bind an empty ID list; on later calls null is
            // passed straight to the existing binder.
            showSkuDialog((ArrayList<String>) null);
            // In the empty case the recommendation row is the only row until the binder callback
            // rebuilds the list.
            itemManager.add(new BigDataItemDelegate(this.context, skuDialog, false, false));
            notifyIfIdle();
        } else {
            // ticketIndex stays -1 unless a product row matches ticket_fix_rowid; the SKU IDs
            // gathered next come from the response before the list is cleared.
            int ticketIndex = -1;
            /*收集商品的SkuId*/
            ArrayList<String> ids = collectSkuIds(this.response);

            /*正品购物车列表*/
            itemManager.clear();
            // With a notice and showNotice set, the header is an announcement plus a split;
            // otherwise a split appears only when the user is logged out or the cart has packages,
            // so a logged-in user with only invalid products gets no header.
            if ((this.response.arrival_remind != null || this.response.cart_announcement != null) && showNotice) {
                /*公告头部*/
                itemManager.add(new AnnouncementAdapter(context, this.response.cart_announcement, this.response.arrival_remind, listener));
                itemManager.add(new SplitAdapter(this.context));
            } else {
                if (!UserSession.getInstance().isLoggedIn()) {
                    itemManager.add(new SplitAdapter(this.context));
                }else if(!EmptyUtils.isEmpty(this.response.package_list)){
                    itemManager.add(new SplitAdapter(this.context));
                }
            }
            // A product whose rowid equals this value has its list index recorded; because the
            // invalid section is built later, a match there replaces one found among the packages.
            String ticket_fix_rowid = this.response.ticket_fix_rowid;
            if (!EmptyUtils.isEmpty(this.response.package_list)) {
                ArrayList<PackageItem> packages = this.response.package_list;
                for (int i = 0, count = packages.size(); i < count; i++) {
                    PackageItem itemPackage = packages.get(i);
                    if (itemPackage != null) {
                        /*包裹头部*/
                        itemManager.add(new PackageAdapter(this.context, itemPackage, listener));
                        // A freight row follows the package header only when the package has order
                        // marking info.
                        if (itemPackage.order_marking_info != null) {
                            itemManager.add(new FreightItemDelegate(this.context, itemPackage.order_marking_info, listener));
                        }

                        if (!EmptyUtils.isEmpty(itemPackage.group_list)) {
                            ArrayList<ShopCartCampItem> shops = itemPackage.group_list;
                            for (int p = 0, amount = shops.size(); p < amount; p++) {
                                ShopCartCampItem shopCartCampItem = shops.get(p);
                                // A group without camp data still lists its products, just without
                                // the 10dp spacer and campaign header.
                                if (shopCartCampItem.camp_data != null) {
                                    CampDataInfo shop = shopCartCampItem.camp_data;
                                    /*活动头部*/
                                    itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
                                    itemManager.add(new CampItemDelegate(this.context, shop, listener));
                                    if (!EmptyUtils.isEmpty(shop.gift_list)) {
                                        for (ShopcartMerchandiseGift gift : shop.gift_list) {
                                            /*赠品*/
                                            if (gift != null) {
                                                // Each non-null gift gets an 8dp spacer above its
                                                // row.
                                                itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 8)));
                                                itemManager.add(new GiftItemDelegate(this.context, gift, listener));
                                            }
                                        }
                                    }
                                }
                                if (!EmptyUtils.isEmpty(shopCartCampItem.product_list)) {
                                    ArrayList<ShopcartMerchandiseItem> merchandises = shopCartCampItem.product_list;
                                    for (ShopcartMerchandiseItem merchandiseItem : merchandises) {
                                        if (merchandiseItem != null) {
                                            // Every non-null product entry gets a 10dp spacer,
                                            // even when its main part is null and nothing else
                                            // follows.
                                            itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
                                            if (merchandiseItem.main != null) {
                                                itemManager.add(new MerchandiseAdapter(this.context, false, merchandiseItem.main, listener));
                                                if (!EmptyUtils.isEmpty(ticket_fix_rowid) && ticket_fix_rowid.equals(merchandiseItem.main.rowid)) {
                                                    // getCount() - 1 is the merchandise row just added;
                                                    // its spacer sits one index earlier.
                                                    ticketIndex = itemManager.getCount() - 1;
                                                }
                                                // indexOf returns the first equal entry, so this
                                                // closing spacer goes after the last product only
                                                // when it has no suggestions; otherwise the closing
                                                // spacer follows its last suggestion. A last product
                                                // with originalPrice "9.9" and no ssm_limit_desc
                                                // gets 5dp, any other gets 10dp.
                                                if (merchandises.indexOf(merchandiseItem) == merchandises.size() - 1 && EmptyUtils.isEmpty(merchandiseItem.suggested)) {
                                                    if (!EmptyUtils.isEmpty(merchandiseItem.main.originalPrice) && EmptyUtils.isEmpty(merchandiseItem.main.ssm_limit_desc)) {
                                                        itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 5)));
                                                    } else {
                                                        itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
                                                    }

                                                }
                                            }
                                            if (!EmptyUtils.isEmpty(merchandiseItem.suggested)) {
                                                ArrayList<ShopcartMerchandiseMain> suggests = merchandiseItem.suggested;
                                                for (ShopcartMerchandiseMain skuItem : suggests) {
                                                    if (skuItem != null) {
                                                        itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
                                                        // Suggestions reuse the merchandise row with the
                                                        // flag set to true, each behind a 10dp spacer, with
                                                        // one extra 10dp spacer after the last.
                                                        itemManager.add(new MerchandiseAdapter(this.context, true, skuItem, listener));
                                                        if (suggests.indexOf(skuItem) == suggests.size() - 1) {
                                                            itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Line rows separate groups within a package; none follows the
                                // last group.
                                if (p < shops.size() - 1) {
                                    itemManager.add(new LineFillItemDelegate(this.context));
                                }
                            }
                        }
                    }
                }
            } else {
                // With no packages but an invalid-product section, an empty-cart row takes the
                // place of the packages.
                itemManager.add(new EmptyItemDelegate(this.context, listener));
            }

            /*失效商品列表*/
            if (this.response.lose_product != null) {
                // The invalid section appears whenever lose_product is non-null, even if its list
                // is empty: split, title with freight_name, line, spaced product rows, a button
                // row and a final 10dp spacer.
                itemManager.add(new SplitAdapter(this.context));
                LoseProduct loseProduct = this.response.lose_product;
                /*失效商品头部*/
                itemManager.add(new LoseTitleAdapter(this.context, loseProduct.freight_name));
                itemManager.add(new LineAdapter(this.context));
                if (!EmptyUtils.isEmpty(loseProduct.lose_list)) {
                    ArrayList<ShopcartMerchandiseMain> loses = loseProduct.lose_list;
                    for (ShopcartMerchandiseMain losItem : loses) {
                        if (losItem != null) {
                            itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
                            itemManager.add(new MerchandiseAdapter(this.context, false, losItem, listener));
                            if (!EmptyUtils.isEmpty(ticket_fix_rowid) && ticket_fix_rowid.equals(losItem.rowid)) {
                                ticketIndex = itemManager.getCount() - 1;
                            }
                            if (loses.indexOf(losItem) == loses.size() - 1) {
                                itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
                            }
                        }
                    }
                }
                itemManager.add(new LoseButtonAdapter(this.context, listener));
                itemManager.add(new SpaceAdapter(this.context, ConvertUtil.getInstance().dpToPx(context, 10)));
            }
            /*需求配置*/
            showSkuDialog(ids);
            // The recommendation row and a split always end the non-empty list; the callback's
            // removeLast branch is reached for this list, whose final row is that split.
            itemManager.add(new BigDataItemDelegate(this.context, skuDialog, false, true));
            itemManager.add(new SplitAdapter(this.context));
            if (ticketIndex != -1 && listener != null) {
                // The pre-decrement passes the index of the spacer above the matched row; with a
                // split header at 0, a package header at 1, a spacer at 2 and the matched product
                // at 3, the listener receives 2.
                listener.onItemMoved(--ticketIndex);
            }
            notifyIfIdle();
        }
    }

    /**
     * 收集SkuId
     * @param response
     * @return
     */
    private ArrayList<String> collectSkuIds(CartResponse response) {
        // Collects SKU IDs in display order: campaign gifts, then each product's main item and its
        // suggestions, then invalid products; null entries are skipped and duplicate IDs are kept.
        ArrayList<String> ids = new ArrayList<String>();
        if (!EmptyUtils.isEmpty(response.package_list)) {
            for (PackageItem packageItem : response.package_list) {
                if (packageItem != null) {
                    if (!EmptyUtils.isEmpty(packageItem.group_list)) {
                        for (ShopCartCampItem shopCartCampItem : packageItem.group_list) {
                            if (shopCartCampItem != null) {
                                if (shopCartCampItem.camp_data != null && !EmptyUtils.isEmpty(shopCartCampItem.camp_data.gift_list)) {
                                    for (ShopcartMerchandiseGift gift : shopCartCampItem.camp_data.gift_list) {
                                        if (gift != null) {
                                            ids.add(gift.sku_id);
                                        }
                                    }
                                }
                                if (!EmptyUtils.isEmpty(shopCartCampItem.product_list)) {
                                    for (ShopcartMerchandiseItem merchandiseItem : shopCartCampItem.product_list) {
                                        if (merchandiseItem.main != null) {
                                            ids.add(merchandiseItem.main.sku_id);
                                        }
                                        if (!EmptyUtils.isEmpty(merchandiseItem.suggested)) {
                                            for (ShopcartMerchandiseMain skuItem : merchandiseItem.suggested) {
                                                if (skuItem != null) {
                                                    ids.add(skuItem.sku_id);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Invalid-product IDs are added only when the section has a non-empty list.
        if (response.lose_product != null && !EmptyUtils.isEmpty(response.lose_product.lose_list)) {
            for (ShopcartMerchandiseMain loseItem : response.lose_product.lose_list) {
                if (loseItem != null) {
                    ids.add(loseItem.sku_id);
                }
            }
        }
        return ids;
    }

    /**
     * 展示弹窗
     * @param skuIds
     */
    private void showSkuDialog(ArrayList<String> skuIds) {
        // The binder and its callback are created once per builder; later calls only rebind the
        // new IDs.
        if (skuDialog == null) {
            if (skuIds == null) {
                skuIds = new ArrayList<>();
            }
            // The context is cast to FragmentActivity, so the builder must be created with one.
            skuDialog = new BigDataBinder((FragmentActivity) context, 1);
            skuDialog.bind(skuIds, new BigDataBinder.SkuCheckCallback() {
                @Override
                public void onChecked(boolean isOpen) {
                    // On false, an empty cart is rebuilt as header plus fill row, dropping the
                    // recommendation row, and select-all is reported on; a non-empty cart only has
                    // removeLast called on its list.
                    if (!isOpen) {
                        if (response == null || EmptyUtils.isEmpty(response.package_list) && EmptyUtils.isEmpty(response.lose_product)) {
                            itemManager.clear();

                            // Uses the header rule from bindCart's non-empty branch; with no
                            // packages, a logged-in user without a notice gets no header.
                            if (response != null && (response.arrival_remind != null || response.cart_announcement != null) && showNotice) {
                                itemManager.add(new AnnouncementAdapter(context, response.cart_announcement,response.arrival_remind, listener));
                                itemManager.add(new SplitAdapter(context));
                            } else {
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    itemManager.add(new SplitAdapter(context));
                                }
                            }
                            itemManager.add(new EmptyFillItemDelegate(context, listener));
                            if(listener!=null){
                                listener.onAllSelectChanged(true);
                            }
                        } else {
                            itemManager.removeLast();
                        }
                        notifyIfIdle();
                    } else {
                        // This is the negation of bindCart's empty test, so a non-empty cart keeps
                        // its rows and only its recommendation row is made visible, with no
                        // refresh call here.
                        if (response != null && (!EmptyUtils.isEmpty(response.package_list) || !EmptyUtils.isEmpty(response.lose_product))) {
                            // Searching backwards finds the last recommendation row, the one
                            // bindCart appends near the end.
                            for (int i = itemManager.getCount() - 1; i >= 0; i--) {
                                if (itemManager.get(i) instanceof BigDataItemDelegate) {
                                    BigDataItemDelegate bigDataDelegate = (BigDataItemDelegate) itemManager.get(i);
                                    bigDataDelegate.setRootVisible(true);
                                    bigDataDelegate.setSplitVisible(true);
                                    break;
                                }
                            }
                        } else {
                            // An empty cart is rebuilt as header, empty-cart row, a new
                            // recommendation row with both flags true, and a closing split.
                            itemManager.clear();

                            if (response != null && (response.arrival_remind != null || response.cart_announcement != null) && showNotice) {
                                itemManager.add(new AnnouncementAdapter(context, response.cart_announcement,response.arrival_remind, listener));
                                itemManager.add(new SplitAdapter(context));
                            } else {
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    itemManager.add(new SplitAdapter(context));
                                }
                            }
                            itemManager.add(new EmptyItemDelegate(context, listener));
                            itemManager.add(new BigDataItemDelegate(context, skuDialog, true, true));
                            itemManager.add(new SplitAdapter(context));
                            notifyIfIdle();
                        }
                    }
                }
            });
        } else {
            skuDialog.bind(skuIds);
        }
    }

    /**
     * 移除公告
     */
    public void removeAnnouncement() {
        // Only the first announcement row is removed.
        for (int i = 0; i < itemManager.getCount(); i++) {
            if (itemManager.get(i) instanceof AnnouncementAdapter) {
                // For a logged-in user with no packages, bindCart would add no split without the
                // announcement, so the split after it goes too; the second remove(i) hits that
                // split because the first removal shifted it to index i. Otherwise the split
                // stays, matching the header bindCart builds without a notice.
                if (UserSession.getInstance().isLoggedIn() && (response == null || EmptyUtils.isEmpty(response.package_list))
                        && itemManager.get(i + 1) instanceof SplitAdapter) {
                    itemManager.remove(i);
                    itemManager.remove(i);
                } else {
                    itemManager.remove(i);
                }
                notifyIfIdle();
                break;
            }
        }
    }

    /**
     * 列表停止滚动或没有动画时才刷新数据
     */
    public void notifyIfIdle() {
        // The refresh runs when the list is idle or not animating, so it is skipped only while the
        // list is both scrolling and animating.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isAnimating()) {
            notifyDataChanged();
        }
    }
}
