/*
 * Shows goods cards in a ViewPager. Each page comes from a BannerItem, which pairs a ready view
 * with its HomeGoods. The pager is told there are pageCount pages, which can be more than the
 * number of items, and getRealPosition folds each page position back onto the list with a modulo.
 * A view can have only one parent, so when two pages map to the same item, instantiateItem swaps
 * in a spare view and replaces that item in the list. destroyItem keeps views that no item holds
 * in recycledViews so they can be used again. Whether pageCount equals 1 decides if the dot
 * indicator is shown and updated.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;
import lib.core.util.EmptyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GoodsBannerAdapter extends PagerAdapter implements BannerViewPager.BannerAdapter {

    private Context context;
    /**
     * The page count given to the pager. It does not depend on items.size(); page positions past
     * the list wrap through getRealPosition.
     */
    private int pageCount;
    private ArrayList<GoodsBannerAdapter.BannerItem> items;
    private LayoutInflater inflater;
    private PriceFormatter priceSpanBuilder;
    private BannerIndicatorView indicatorView;

    /**
     * Holds views that were detached in destroyItem and are not the current view of the item at
     * their real position. instantiateItem takes one of these before it inflates a new view.
     */
    private Set<View> recycledViews = new HashSet<>();

    public GoodsBannerAdapter(Context context, int pageCount, ArrayList<GoodsBannerAdapter.BannerItem> items, LayoutInflater inflater) {
        this.context = context;
        this.pageCount = pageCount;
        this.items = items;
        this.inflater = inflater;
        this.priceSpanBuilder = new PriceFormatter(this.context);
    }

    public void setItems(ArrayList<GoodsBannerAdapter.BannerItem> itemsList) {
        this.items = itemsList;
        // Only a single-item list changes the page count here. For any other size the old
        // pageCount stays as it was.
        if (items.size() == 1) {
            pageCount = 1;
        }
    }

    @Override
    public View getBannerView(int position) {
        return items.get(position).getView();
    }

    @Override
    public int getRealPosition(int position) {
        // Example: with 5 items, page 12 maps to item 2. The list must not be empty, because a
        // modulo by zero throws.
        return position % items.size();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public int getItemSize() {
        return items.size();
    }

    private boolean isMultiPage() {
        // A pageCount of 1 counts as a single page. Any other value, 0 included, counts as
        // multi-page.
        return 1 != pageCount;
    }

    public void setIndicatorView(BannerIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        // The argument must not be null, because setVisibility is called on it right away. The
        // dots are hidden for a single page.
        this.indicatorView.setVisibility(isMultiPage() ? View.VISIBLE : View.GONE);
    }

    public void updateIndicator(int lastPosition, int position) {
        // Only the new position reaches the indicator. Nothing happens for a single page or before
        // setIndicatorView has been called.
        if (isMultiPage() && indicatorView != null) {
            indicatorView.setDotSelected(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        GoodsBannerAdapter.BannerItem item = items.get(realPosition);
        View view = item.getView();
        // The item's view already has a parent when another page mapped to the same real position
        // is on screen, so a second view is needed.
        if (view.getParent() != null) {
            if (recycledViews.isEmpty()) {
                view = inflater.inflate(R.layout.view_home_manager_rec_item, container, false);
                // The replacement view takes the original view's tag so it can be told apart the
                // same way.
                view.setTag(item.getView().getTag());
            } else {
                // Takes any element of the set, since a HashSet has no order.
                view = recycledViews.toArray(new View[0])[0];
                view.setTag(item.getView().getTag());
                recycledViews.remove(view);
            }
            // The new item is inserted at realPosition, which pushes the old item to realPosition
            // + 1; removing the old item by identity then leaves the new item in its place. After
            // this, items.get(realPosition) returns the view that is about to be attached.
            items.add(realPosition, new GoodsBannerAdapter.BannerItem(view, item.getGoods()));
            items.remove(item);
        }

        // Binds through the list, so the data goes into whichever view now belongs to that item.
        bindGoods(view, items.get(realPosition).getGoods());
        container.addView(view);
        return view;
    }

    private void bindGoods(View view, HomeGoods goods) {
        // Views are found by child index: 2 is the image, 3 the title, 4 the price row (price,
        // dot, unit) and 5 the promotion text. Reordering children in the item layout breaks these
        // casts.
        ViewGroup layout = (ViewGroup) view;

        SimpleDraweeView imageView = (SimpleDraweeView) layout.getChildAt(2);
        loadImage(imageView, goods.imgUrl);

        TextView titleView = (TextView) layout.getChildAt(3);
        titleView.setText(goods.title);

        ViewGroup priceLayout = (ViewGroup) layout.getChildAt(4);
        TextView priceView = (TextView) priceLayout.getChildAt(0);
        TextView dotView = (TextView) priceLayout.getChildAt(1);
        TextView unitView = (TextView) priceLayout.getChildAt(2);
        // The price text is the currency symbol followed by the raw price, styled in the main
        // color by the formatter.
        priceView.setText(priceSpanBuilder.formatSpannable(priceSpanBuilder.getCurrencySymbol() + goods.price, context.getResources().getColor(R.color.color_main), 2, 0));
        // The dot separator and the unit appear together, and only when a unit is present.
        if(EmptyUtils.isEmpty(goods.unit)) {
            dotView.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
            unitView.setText(goods.unit);
        }

        TextView promotionView = (TextView) layout.getChildAt(5);
        if(EmptyUtils.isEmpty(goods.sellPoint)){
            promotionView.setVisibility(View.GONE);
        }else{
            promotionView.setVisibility(View.VISIBLE);
            promotionView.setText(goods.sellPoint);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        // A view that is still the item's own view is kept with the item so a later
        // instantiateItem can reuse it directly. Only views that were swapped in go to the recycle
        // set.
        if (object != items.get(getRealPosition(position)).getView()) {
            recycledViews.add((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing by identity is
        // enough.
        return view == object;
    }

    private void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * Pairs one prebuilt page view with the goods it shows. instantiateItem may replace a
     * BannerItem with a new one that reuses the same goods.
     */
    public static final class BannerItem {
        public View view;
        public HomeGoods goods;

        public BannerItem(View view, HomeGoods goods) {
            this.view = view;
            this.goods = goods;
        }

        public View getView() {
            return view;
        }

        public HomeGoods getGoods() {
            return goods;
        }
    }
}
