/*
 * Shows the vouchers that can be applied to an order and lets the user pick them, with a button
 * that returns the picks to the host screen. The voucher list, the store id and the ids already
 * picked come in through the bundle built by newInstance, and initView renders the list once they
 * are read. Each tap goes through onSelect, which edits selectedVouchers so that at most one
 * voucher per type stays picked; submitVoucherSelection then sends the list to the server, and the
 * reply drives adapter.updateSelection.
 */
package com.rt.market.fresh.order.list2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.activity.CouponSelectionActivity;
import com.rt.market.fresh.order.adapter.coupon.CouponAdapter;
import com.rt.market.fresh.order.bean.FMNetSelectVoucher;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.order.net.VoucherRequest;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 可用卡券列表 Fragment
 */

@Instrumented
public class AvailableVoucherFragment extends BaseSearchFragment implements View.OnClickListener,
        CouponAdapter.OnCouponSelectListener {


    private RecyclerView voucherList;
    private CouponAdapter adapter;
    private LinearLayout contentLayout, emptyLayout;
    private String storeId;
    /**
     * Picked voucher ids, in order. Replaced by the bundle's list when arguments arrive, so it can
     * be null until onSelect creates a new one.
     */
    private ArrayList<String> selectedVouchers = new ArrayList<>();
    /**
     * Full voucher response; onSelect looks up voucher types in its ableUse entries.
     */
    private FMNetVoucherList couponInfo;

    public static AvailableVoucherFragment newInstance(ArrayList<String> selected, FMNetVoucherList voucherlist, String storeId) {
        AvailableVoucherFragment fragment = new AvailableVoucherFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selected_voucher", selected);
        bundle.putSerializable("coupon_info", voucherlist);
        bundle.putString("store_id", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onArgumentsReady(Bundle argsBundle) {
        super.onArgumentsReady(argsBundle);
        // With no bundle the defaults stay: an empty selection, no voucher data and no store id.
        if (argsBundle != null) {
            selectedVouchers = argsBundle.getStringArrayList("selected_voucher");
            couponInfo = (FMNetVoucherList) argsBundle.getSerializable("coupon_info");
            storeId = argsBundle.getString("store_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_available;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        voucherList = (RecyclerView) view.findViewById(R.id.rv_coupon_list);
        voucherList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        view.findViewById(R.id.tv_coupon_use).setOnClickListener(this);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_coupon_view);
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);

        TextView tip = (TextView) view.findViewById(R.id.tv_empty_tip);
        tip.setText(R.string.coupon_selection_available_empty_tip);

        ImageView img = (ImageView) view.findViewById(R.id.img_empty);
        img.setImageResource(R.drawable.no_voucher);

        // Without voucher data no adapter is created, so the use button returns nothing.
        if (couponInfo != null) {
            showVouchers(couponInfo);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AvailableVoucherFragment.class);
        switch (v.getId()) {
            case R.id.tv_coupon_use:
                // The result comes from the adapter's selected ids, not from the fragment's list.
                // With no adapter (no usable vouchers) or another host activity nothing is
                // returned, but the click is still tracked.
                if (getActivity() instanceof CouponSelectionActivity && null != adapter) {
                    selectedVouchers = adapter.getSelectedIds();
                    ((CouponSelectionActivity) getActivity()).finishWithResult(selectedVouchers);
                }
                Track track = new Track();
                track.setPage_id("17")
                        .setPage_col("100105")
                        .setTrack_type("2");
                TrackHelper.recordTrack(track);
                break;
        }
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    private void showVouchers(FMNetVoucherList coupons) {
        // A null response or an empty ableUse list shows the empty state. Only the other branch
        // creates an adapter, so in this case adapter stays null.
        if (null == coupons || EmptyUtils.isEmpty(coupons.ableUse)) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Passing this fragment as the listener sends item taps back through onSelect.
            adapter = new CouponAdapter(getActivity(), coupons.ableUse, this.selectedVouchers, coupons.hideVouchers, this);
            voucherList.setAdapter(adapter);
        }
    }

    private void submitVoucherSelection() {
        // Sends the whole current selection for the store. A loading indicator is shown when the
        // request starts and dismissed when it finishes.
        VoucherRequest.getInstance().selectVoucher(storeId, selectedVouchers, new ResponseCallback() {
            @Override
            public void onSucceed(int requestId, Object result) {
                handleSelectResult(requestId, (FMNetSelectVoucher) result);
            }

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                LoadingManager.getInstance().show(getActivity(), 0);
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
                LoadingManager.getInstance().dismiss(getActivity(), false);
            }

            // Calls super.onSucceed itself because onSucceed only delegates here. On an error
            // description it shows a toast and replaces the local selection with the single
            // voucher the server kept, or empties it. In both branches the adapter is refreshed
            // with the selection and the server's hidden ids. A null result changes nothing.
            public void handleSelectResult(int requestId, FMNetSelectVoucher result) {
                super.onSucceed(requestId, result);
                if (null != result) {
                    if (!EmptyUtils.isEmpty(result.errDesc)) {
                        ToastUtil.showShort(result.errDesc);
                        selectedVouchers.clear();
                        if (!EmptyUtils.isEmpty(result.voucher)) {
                            selectedVouchers.add(result.voucher);
                        }
                        adapter.updateSelection(selectedVouchers, result.hideVouchers);
                    } else {
                        adapter.updateSelection(selectedVouchers, result.hideVouchers);
                    }
                }
            }
        });
    }

    /**
     * Toggles the tapped voucher; adding first drops any picked voucher of the same type. With [A]
     * picked and A of type "1", tapping B of type "1" gives [B]. Tapping C of type "0" instead
     * keeps A and inserts C in front, giving [C, A]. Every change is submitted and tracked, with
     * column position "1" for adding and "2" for removing.
     */
    @Override
    public void onSelect(String id) {
        if (null == selectedVouchers) {
            selectedVouchers = new ArrayList<String>();
        }

        String colPosition = "1";
        if (selectedVouchers.contains(id)) {
            // 取消选中
            selectedVouchers.remove(id);
            colPosition = "2";
        } else {
            // 增加选中
            String type = "";
            // 同类型的优惠券相互排斥
            if (selectedVouchers.size() > 0) {
                // 读取类型
                for (FMNetVoucherList.VoucherInfo info : couponInfo.ableUse) {
                    // Keeps the type of the last matching ableUse entry. If no entry matches, type
                    // stays empty and only picked vouchers whose type is also empty are dropped.
                    type = id.equals(info.voucherId) ? info.voucherType : type;
                }

                // 替换现有的优惠劵
                for (FMNetVoucherList.VoucherInfo info : couponInfo.ableUse) {
                    if (selectedVouchers.contains(info.voucherId) && type.equals(info.voucherType)) {
                        selectedVouchers.remove(info.voucherId);
                    }
                }
            }

            // Type "0" vouchers go to the front of a non-empty list; all others are appended.
            if (selectedVouchers.size() > 0 && "0".equals(type)) {
                selectedVouchers.add(0, id);
            } else {
                selectedVouchers.add(id);
            }
        }
        submitVoucherSelection();
        Track track = new Track();
        track.setPage_id("17")
                .setPage_col("100104")
                .setTrack_type("2")
                .setCol_position(colPosition);
        TrackHelper.recordTrack(track);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Track track = new Track();
            track.setPage_id("17")
                    .setPage_col("100103")
                    .setTrack_type("1")
                    .setCol_position("1");
            TrackHelper.recordTrack(track);
        }
    }
}
