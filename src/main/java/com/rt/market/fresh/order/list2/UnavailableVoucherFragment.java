/*
 * Shows, read-only, the vouchers that cannot be used on the order. The voucher data comes through
 * the bundle built by newInstance, and initView renders its disableUse entries or an empty state.
 */
package com.rt.market.fresh.order.list2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.order.adapter.coupon.CouponUnavailableAdapter;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.util.EmptyUtils;

/**
 * 不可用卡券列表 Fragment
 */
public class UnavailableVoucherFragment extends BaseSearchFragment {


    private RecyclerView voucherList;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private LinearLayout contentLayout, emptyLayout;
    private FMNetVoucherList couponInfo;

    public static UnavailableVoucherFragment newInstance(FMNetVoucherList voucherlist) {
        UnavailableVoucherFragment fragment = new UnavailableVoucherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coupon_info", voucherlist);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onArgumentsReady(Bundle argsBundle) {
        super.onArgumentsReady(argsBundle);
        // The bundle is read without a null check, so the fragment must be created with arguments,
        // as newInstance does.
        couponInfo = (FMNetVoucherList) argsBundle.getSerializable("coupon_info");
    }

    @Override
    protected int getLayoutId() {
        // Same layout as AvailableVoucherFragment; initView hides its use button and swaps the
        // empty-state text and image.
        return R.layout.fragment_coupon_available;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        voucherList = (RecyclerView) view.findViewById(R.id.rv_coupon_list);
        voucherList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        view.findViewById(R.id.tv_coupon_use).setVisibility(View.GONE);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_coupon_view);
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);

        TextView tip = (TextView) view.findViewById(R.id.tv_empty_tip);
        tip.setText(R.string.coupon_selection_unavailable_empty_tip);

        ImageView img = (ImageView) view.findViewById(R.id.img_empty);
        img.setImageResource(R.drawable.no_voucher_use);

        // Without voucher data the content view stays visible with no adapter.
        if (couponInfo != null) {
            showVouchers(couponInfo);
        }
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    private void showVouchers(FMNetVoucherList coupons) {
        // A null response or an empty disableUse list shows the empty state. Otherwise the list is
        // bound to CouponUnavailableAdapter, which gets no selection listener.
        if (null == coupons || EmptyUtils.isEmpty(coupons.disableUse)) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter = new CouponUnavailableAdapter(getActivity(), coupons.disableUse);
            voucherList.setAdapter(adapter);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same page-view event as the available list, told apart by column position "2".
        if (isVisibleToUser) {
            Track track = new Track();
            track.setPage_id("17")
                    .setPage_col("100103")
                    .setTrack_type("1")
                    .setCol_position("2");
            TrackHelper.recordTrack(track);
        }
    }
}
