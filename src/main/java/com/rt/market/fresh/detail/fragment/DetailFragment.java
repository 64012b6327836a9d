/*
 * Builds the main product detail content. preCreate reads the product number and process type from
 * the activity intent, initView sets up the two-page pull view and the header, and loadData
 * creates the goods and coupon loaders, observes both, and starts loading unless initView found no
 * network. Loader results arrive in update: the goods result switches the activity's blank and
 * not-exist states, feeds the header and activity, and loads the description into a child
 * WebFragment, while coupon results go to the header. onActivityResult handles returns for request
 * codes 160 and 161. The calls must run in the order preCreate, initView, loadData, because
 * networkUnavailable is set in initView and read in loadData.
 */
package com.rt.market.fresh.detail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.cart.CartAddFragment;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.fragment.WebFragment;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.loader.CouponLoader;
import com.rt.market.fresh.detail.loader.GoodsLoader;
import com.rt.market.fresh.detail.view.header.ProductHeaderView;
import com.rt.market.fresh.detail.view.pull.PullObLineGroupView;
import com.rt.market.fresh.detail.view.pull.PullPageListener;
import com.rt.market.fresh.detail.view.pull.PullScrollLayout;
import com.rt.market.fresh.detail.view.pull.PullScrollView;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.web.ScrollWebView;

/**
 * (详情页)主内容区
 */
public class DetailFragment extends BaseSearchFragment implements Observer {
    public PullObLineGroupView pullGroupView;

    private DetailActivity activity;
    private String goodsNo;

    private String goodsProcess;
    private GoodsLoader goodsLoader;
    private CouponLoader couponLoader;
    private ProductHeaderView promotionView;

    private Merchandise merchandise;
    //是否已加载过商品
    private boolean merchandiseLoaded = false;
    /**
     * Set only in initView. When true, loadData skips both loads and the net-error view stays
     * visible.
     */
    private boolean networkUnavailable = false;
    private WebFragment descriptionFragment;
    private String descriptionUrl;
    private PullScrollLayout pageOne;
    private LinearLayout pageTwo;

    /**
     * Tells the pull view whether the description page is at its top: t of 0 gives true, and t of
     * 120 gives false.
     */
    private ScrollWebView.ScrollListener scrollListener = new ScrollWebView.ScrollListener() {

        @Override
        public void onScroll(int l, int t, int oldl, int oldt) {
            pullGroupView.setPageTwoScrollTop(t == 0);
        }
    };

    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void preCreate(Bundle state) {
        activity = (DetailActivity) getActivity();
        // If the extras are absent, goodsNo stays null and is passed as is to the loaders and
        // tracking.
        Intent intent = activity.getIntent();
        if (intent != null) {
            goodsNo = intent.getStringExtra("goodsNo");
            goodsProcess = intent.getStringExtra("goods_process");
        }
    }

    @Override
    protected void initView(View rootView) {
        pullGroupView = (PullObLineGroupView) rootView.findViewById(R.id.pgv_detail_main_view);
        initPages();
        promotionView = new ProductHeaderView(getActivity(), this);
        promotionView.bindViews(rootView);

        // The blank placeholder stays visible until the goods loader reports, and update then
        // hides it.
        if (DeviceInfo.isNetworkAvailable()) {
            activity.setBlankVisible(true);
        } else {
            activity.setNetErrorVisible(true);
            networkUnavailable = true;
        }
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected void loadData() {
        // The loader is keyed by the activity's toString; onDestroy passes the same kind of string
        // to release.
        goodsLoader = new GoodsLoader(getActivity().toString());
        goodsLoader.addObserver(this);

        couponLoader = new CouponLoader();
        couponLoader.addObserver(this);

        // Observers are registered even offline, so a later call to the public loadGoods or
        // loadCoupons still notifies this fragment.
        if (!networkUnavailable) {
            loadGoods();
            loadCoupons();
        }

        // The page-view event is recorded whether or not loading started.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("14").setPage_col("100076").setCol_pos_content(goodsNo);
        TrackHelper.recordTrack(track);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loaders must exist by now, which relies on loadData having run.
        goodsLoader.release(this, activity.toString());
        couponLoader.release(this);
    }

    private void initPages() {
        pageOne = (PullScrollLayout) pullGroupView.getPage1();
        pageTwo = (LinearLayout) pullGroupView.getPage2();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Page one inflates into its inner content view; page two inflates directly into the
        // LinearLayout.
        inflater.inflate(R.layout.view_detail_pgv_page_one, (ViewGroup) pageOne.getContentView(), true);
        inflater.inflate(R.layout.view_detail_pgv_page_two, pageTwo, true);

        pullGroupView.setPageListener(new PullPageListener() {

            @Override
            public void onPageOne() {
                super.onPageOne();
            }

            @Override
            public void onPageTwo() {
                // Tracks every switch to page two, tagged with the product number.
                Track track = new Track();
                track.setTrack_type("1").setPage_id("14").setPage_col("100514").setCol_pos_content(goodsNo);
                TrackHelper.recordTrack(track);
            }
        });
        pullGroupView.setOnPageOneScrollChangeListener(new PullObLineGroupView.PageOneScrollListener() {

            @Override
            public void onScrollChanged(PullScrollView pageOneView, int l, int t, int oldl, int oldt) {
            }

        });

        ((PullScrollView) pageOne.getContentView()).setOnPullListener(new PullScrollView.PullListener() {
            @Override
            public void onPull(int pull) {
            }

            @Override
            public void onRelease() {
            }

        });
    }

    /**
     * 加载商品信息
     */
    public void loadGoods() {
        // The loading indicator is dismissed in update when the goods loader reports.
        LoadingManager.getInstance().show(getActivity(), 0);
        goodsLoader.load(goodsNo);
    }

    /**
     * 加载优惠券列表
     */
    public void loadCoupons() {
        couponLoader.load(goodsNo);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (goodsLoader == observable) {
            LoadingManager.getInstance().dismiss(getActivity(), true);
            activity.setBlankVisible(false);
            // The data is a status code in text form, and null is treated as 1. A status of 0
            // displays the product, 1 shows not-exist, and any other value only hides the loading
            // and blank views. Non-numeric text makes Integer.parseInt throw a
            // NumberFormatException.
            int status;
            if (data != null) {
                status = Integer.parseInt(data.toString());
            } else {
                status = 1;
            }
            if (status == 0) {
                Merchandise merchandise = goodsLoader.getMerchandise(goodsNo);
                // A success status with no cached product is handled the same as not found.
                if (merchandise == null) {
                    activity.setNotExistVisible(true);
                } else {
                    // Applies the process type from the intent before the product is drawn, so the
                    // header starts with that selection.
                    if (!EmptyUtils.isEmpty(goodsProcess)) {
                        merchandise.initSelectProcessType(goodsProcess);
                    }
                    this.merchandise = merchandise;
                    refreshMerchandise();
                    merchandiseLoaded = true;
                }
            } else if (status == 1) {
                activity.setNotExistVisible(true);
                merchandiseLoaded = false;
            }

        } else if (couponLoader == observable) {
            // Coupons are used only when the code is 0, the success flag is true and the list is
            // non-empty; otherwise nothing changes.
            if (data != null) {
                CouponLoader.CouponResult result = (CouponLoader.CouponResult) data;
                if (result.code == 0 && result.success) {
                    if (couponLoader.getCouponData() != null && !EmptyUtils.isEmpty(couponLoader.getCouponData().couponList)) {
                        if (merchandiseLoaded) {
                            promotionView.showCoupons(couponLoader.getCouponData().couponList);
                        } else {
                            promotionView.updateCoupons(couponLoader.getCouponData().couponList, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 160, the product is re-read from the loader, the spec and activity are redrawn, and
        // on RESULT_OK the add dialog opens with the extra false flag; once it pops, the activity
        // refreshes the bottom bar. For 161 with RESULT_OK, the coupons are replaced with the list
        // from the intent, which expects data to be non-null.
        switch (requestCode) {
            case 160:
                // Reads the loader's cached product rather than the held field, and redraws only
                // the spec and activity, without touching the description.
                merchandise = goodsLoader.getMerchandise(goodsNo);
                removeMerchandise();
                if (resultCode == Activity.RESULT_OK) {
                    CartAddFragment fragment = CartAddFragment.newInstance(1, goodsNo, merchandise, false);
                    fragment.show(activity.getSupportFragmentManager(), new CartAddListenerAdapter() {

                        @Override
                        public void onPopMessage(boolean success) {
                            activity.refreshBottomFragment();
                        }
                    });
                }
                break;

            case 161:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList couponList = data.getParcelableArrayListExtra("arg_coupon_list");
                    if (!EmptyUtils.isEmpty(couponList)) {
                        promotionView.updateCoupons(couponList, true);
                    }
                }
                break;
        }
    }

    private void refreshMerchandise() {
        promotionView.showMerchandise(merchandise);
        activity.showMerchandise(merchandise);
        refreshDescription();
    }

    private void removeMerchandise() {
        promotionView.updateSpec(merchandise);
        activity.showMerchandise(merchandise);
    }

    private void refreshDescription() {
        // Returns early when the product or its details are null, leaving any existing description
        // in place.
        if ((merchandise == null) || (merchandise.productDetail == null)) {
            return;
        }

        // On the first product, a description WebFragment is added. For a later product, it is
        // replaced only when the URL differs; TextUtils.equals treats two nulls as equal.
        if (descriptionFragment == null) {
            descriptionUrl = merchandise.productDetail.goodDetailUrl;
            loadDescription(descriptionUrl, true);
            // Must follow loadDescription, because that call creates a new fragment instance that
            // has no listener yet.
            descriptionFragment.setScrollListener(scrollListener);

        } else if (!TextUtils.equals(descriptionUrl, merchandise.productDetail.goodDetailUrl)) {
            descriptionUrl = merchandise.productDetail.goodDetailUrl;
            loadDescription(descriptionUrl, false);
            descriptionFragment.setScrollListener(scrollListener);
        }
    }

    /**
     * Every call builds a new WebFragment that takes the URL under the "URL" argument. The first
     * call adds it to the container, and later calls replace the previous one. The commit is
     * applied asynchronously.
     */
    private void loadDescription(String url, boolean isFirst) {
        descriptionFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        descriptionFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (isFirst) {
            fragmentTransaction.add(R.id.fl_detail_fragment_description, descriptionFragment);
        } else {
            fragmentTransaction.replace(R.id.fl_detail_fragment_description, descriptionFragment);
        }
        fragmentTransaction.commit();
    }

    public String getCurrentPictureUrl() {
        // Delegates to the header view, which tracks the picture currently shown.
        return promotionView.getCurrentPictureUrl();
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }
}
