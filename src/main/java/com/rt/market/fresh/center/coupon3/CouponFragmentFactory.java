/*
 * Shows one status tab of the user's coupons in a RecyclerView, loading them page by page from the
 * voucher list API. create sets the tab type and listener, initView builds the empty-state view
 * and the CouponListPresenter adapter, and loadData sends the first request. The shared
 * responseCallback passes each response to the presenter, reports the three counts to the tab
 * listener, and on the first page shows the empty layout when the tab's list is empty. pageIndex
 * and couponResponse are shared state: isReady moves to the next page when the last response has
 * more, and onFailed moves back after a later-page failure.
 */
package com.rt.market.fresh.center.coupon3;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.center.coupon.CouponListPresenter;
import com.rt.market.fresh.center.bean.CouponResponse;
import com.rt.market.fresh.center.callback.CheckCallback;
import com.rt.market.fresh.common.LocationHelper;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

/**
 * 优惠券模块Fragment
 */
public class CouponFragmentFactory extends BaseSearchFragment implements CheckCallback {

    /**
     * type and tabListener must be set here before initView runs, because initView reads type to
     * pick the empty-state text and image and passes it to the presenter.
     */
    public static CouponFragmentFactory create(int type, CouponTabListener tabListener) {
        CouponFragmentFactory couponFragmentFactory = new CouponFragmentFactory();
        couponFragmentFactory.type = type;
        couponFragmentFactory.tabListener = tabListener;
        return couponFragmentFactory;
    }

    public static final int TYPE_USABLE = 0;
    public static final int TYPE_USED = 1;
    public static final int TYPE_EXPIRED = 2;
    /**
     * TYPE_ALL matches no case in either switch, so it gets no empty-state text and its list is
     * never swapped for the empty layout on success.
     */
    public static final int TYPE_ALL = 4;
    private int type = TYPE_USABLE;
    private CouponListPresenter presenter;
    private RecyclerView contentRecycle;
    /**
     * 1-based page number sent to the API; only page 1 shows the loading indicator and can switch
     * to the empty layout.
     */
    private int pageIndex = 1;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView noDataImage;
    private CouponTabListener tabListener;
    /**
     * Latest response; stays null until the first success, and isReady and isCancelled read its
     * hasNextpage flag.
     */
    private CouponResponse couponResponse;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View fragmentView) {
        super.initView(fragmentView);
        noDataLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_no_data);
        noDataText = (TextView) fragmentView.findViewById(R.id.tv_tip);
        noDataImage = (ImageView) fragmentView.findViewById(R.id.img_tip);
        // Starts hidden; only a first-page empty result or a first-page failure makes it visible.
        noDataLayout.setVisibility(View.GONE);
        switch (type) {
            case TYPE_USABLE:
                noDataText.setText(getString(R.string.my_coupon_no_use_data));
                noDataImage.setImageResource(R.drawable.no_voucher);
                break;
            case TYPE_USED:
                noDataText.setText(getString(R.string.my_coupon_no_used_data));
                noDataImage.setImageResource(R.drawable.no_voucher_use);
                break;
            case TYPE_EXPIRED:
                noDataText.setText(getString(R.string.my_coupon_no_lose_data));
                noDataImage.setImageResource(R.drawable.no_voucher_use);
                break;
            default:
                break;
        }
        contentRecycle = (RecyclerView) fragmentView.findViewById(R.id.rv_coupon_list);
        contentRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The presenter is both the list adapter and the holder of this fragment as its
        // CheckCallback.
        presenter = new CouponListPresenter(getActivity(), type, this);
        contentRecycle.setAdapter(presenter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestCoupons();
    }

    /**
     * One callback serves every page request, so each handler reads the current pageIndex to tell
     * the first page from later ones.
     */
    ResponseCallback<CouponResponse> responseCallback = new ResponseCallback<CouponResponse>() {
        @Override
        public void onSucceed(int id, CouponResponse data) {
            super.onSucceed(id, data);
            // Each response replaces the stored one, so hasNextpage always reflects the most
            // recent page.
            couponResponse = data;
            presenter.setCouponData(couponResponse);
            if (tabListener != null) {
                tabListener.updateCounts(couponResponse.usableCount, couponResponse.usedCount, couponResponse.expiredCount);
            }
            // The empty state is judged only on the first page. For usable coupons both the
            // locAbleList and locDisableList lists must be empty.
            if (pageIndex == 1) {
                switch (type) {
                    case TYPE_USABLE:
                        if (EmptyUtils.isEmpty(couponResponse.locAbleList) && EmptyUtils.isEmpty(couponResponse.locDisableList)) {
                            contentRecycle.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case TYPE_USED:
                        if (EmptyUtils.isEmpty(couponResponse.usedList)) {
                            contentRecycle.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case TYPE_EXPIRED:
                        if (EmptyUtils.isEmpty(couponResponse.expiredList)) {
                            contentRecycle.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onFailed(int id, int errorCode, String errorMsg) {
            super.onFailed(id, errorCode, errorMsg);
            // A first-page failure shows the empty layout. A later failure rolls pageIndex back,
            // e.g. page 3 fails and pageIndex returns to 2, so the next isReady asks for page 3
            // again.
            if (pageIndex == 1) {
                contentRecycle.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                pageIndex--;
            }
        }

        @Override
        public void onRequestStart(int id) {
            super.onRequestStart(id);
            // The loading indicator appears only for the first page and only while the fragment is
            // not hidden.
            if (pageIndex == 1 && !isHidden()) {
                LoadingManager.getInstance().show(CouponFragmentFactory.this, 0);
            }
        }

        @Override
        public void onResponseFinish(int id) {
            super.onResponseFinish(id);
            // Runs after success or failure, so the indicator is hidden either way.
            LoadingManager.getInstance().setVisible(CouponFragmentFactory.this, false);
        }
    };

    private void requestCoupons() {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.voucherGetMyVoucherlist);
        builder.setParams(buildParams());
        builder.setResponseClass(CouponResponse.class);
        builder.setCallback(responseCallback);
        builder.build().execute();
    }

    private ArrayMap<String, Object> buildParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Values are sent as strings; status carries the tab type as is, so 0, 1, 2 or 4.
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");
        params.put("status", "" + type);
        // Filters coupons by the shop currently held by LocationHelper.
        params.put("storeCode", LocationHelper.getInstance().getShopInfo().shopId);
        return params;
    }

    /**
     * 有下一页时加载下一页
     *
     * @return 是否发起了加载
     */
    @Override
    public boolean isReady() {
        // pageIndex is raised before the request so buildParams sends the next page. No request is
        // sent and false is returned when there is no response yet or the last page had
        // hasNextpage false.
        boolean hasNext = true;
        if (couponResponse != null && couponResponse.hasNextpage) {
            pageIndex++;
            requestCoupons();
        } else {
            hasNext = false;
        }
        return hasNext;
    }

    /**
     * @return 是否还有下一页
     */
    @Override
    public boolean isCancelled() {
        // Same test as isReady, but with no request and no change to pageIndex.
        return couponResponse != null && couponResponse.hasNextpage;
    }

    public interface CouponTabListener {
        /**
         * The counts are passed as strings straight from the response fields.
         */
        void updateCounts(String usableCount, String usedCount, String expiredCount);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
    }
}
