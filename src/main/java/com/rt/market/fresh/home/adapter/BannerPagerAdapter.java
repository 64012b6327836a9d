/*
 * Pager adapter for an image banner carousel that may report more pages than there are banners,
 * mapping each page to a banner by modulo. Each BannerItem holds a SimpleDraweeView. When the
 * pager asks for a page whose banner view is still attached, instantiateItem substitutes a new or
 * pooled view and swaps it into the list, and destroyItem returns such substitutes to the pool.
 * Images load through Fresco by URL, and an attached indicator is shown only when the page count
 * is not one.
 */
package com.rt.market.fresh.home.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BannerPagerAdapter extends PagerAdapter implements BannerViewPager.BannerAdapter {
    /**
     * Items may be replaced in place by instantiateItem when a substitute view is used, so an item
     * can hold a different view from the one it started with.
     */
    private ArrayList<BannerItem> banners;
    /**
     * Page count reported to the pager. It can exceed banners.size(), and positions are then
     * wrapped by getRealPosition.
     */
    private int count;
    private BannerIndicatorView indicatorView;
    private LayoutInflater inflater;
    /**
     * Substitute views already removed from the pager and free for reuse.
     */
    private Set<SimpleDraweeView> reusableViews = new HashSet<>();

    @Override
    public View getBannerView(int index) {
        return getDraweeView(index);
    }

    public BannerPagerAdapter(int count, ArrayList<BannerItem> banners, LayoutInflater i) {
        this.count = count;
        this.banners = banners;
        inflater = i;
    }

    /**
     * Only a single-banner list forces count to 1; otherwise the count given to the constructor is
     * kept.
     */
    public void setBanners(ArrayList<BannerItem> list) {
        this.banners = list;
        if (list.size() == 1) {
            count = 1;
        }
    }

    public SimpleDraweeView getDraweeView(int index) {
        return banners.get(index).getView();
    }


    /**
     * Wraps a pager position onto the banner list: with 3 banners, position 7 maps to 7 % 3 = 1.
     * An empty banner list throws ArithmeticException here.
     */
    @Override
    public int getRealPosition(int realIndex) {
        return realIndex % banners.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    public int getBannerCount() {
        return banners.size();
    }

    private boolean hasMultipleBanners() {
        return 1 != count;
    }

    /**
     * Visibility is decided once here from the current count.
     */
    public void setIndicatorView(BannerIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        this.indicatorView.setVisibility(hasMultipleBanners() ? View.VISIBLE : View.GONE);
    }

    /**
     * The last index is not used; only the current dot is selected.
     */
    public void updateIndicator(int last, int current) {
        if (hasMultipleBanners() && null != indicatorView) {
            indicatorView.setDotSelected(current);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView sdv = null;
        int realPos = getRealPosition(position);
        BannerItem bi = banners.get(realPos);
        sdv = bi.getView();
        // The banner's own view is still attached, so show a new or recycled view instead
        if (null != sdv.getParent()) {
            if (reusableViews.isEmpty()) {
                sdv = (SimpleDraweeView) inflater.inflate(R.layout.view_home_top_banner_item, container, false);
                // Copies the original view's tag onto the substitute.
                sdv.setTag(bi.getView().getTag());

            } else {
                // Takes whichever element the HashSet yields first; any pooled view will do.
                SimpleDraweeView reuseView = reusableViews.toArray(new SimpleDraweeView[]{})[0];
                reuseView.setTag(bi.getView().getTag());
                reusableViews.remove(reuseView);
                sdv = reuseView;
            }
            // Inserting at realPos pushes the original item to realPos + 1, then removing it by
            // identity leaves the substitute at realPos with the same URL.
            banners.add(realPos, new BannerItem(sdv, bi.getUrl()));
            banners.remove(bi);
        }
        // Reads the item again, so a swapped-in substitute is the one loaded and added.
        loadImage(sdv, banners.get(realPos).getUrl());
        container.addView(sdv);
        return sdv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // A view that is not the item's current view is pooled; the item's own view is only
        // detached and stays with its item.
        if (object != banners.get(getRealPosition(position)).getView()) {
            reusableViews.add((SimpleDraweeView) object);
        }


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void loadImage(SimpleDraweeView sdv, String url) {
        DraweeController dc = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setAutoPlayAnimations(true).build();
        sdv.setController(dc);
    }


    public final static class BannerItem {
        public SimpleDraweeView view;
        public String url;

        public BannerItem(SimpleDraweeView v, String u) {
            this.view = v;
            this.url = u;
        }

        public String getUrl() {
            return url;
        }

        public SimpleDraweeView getView() {
            return view;
        }
    }
}
