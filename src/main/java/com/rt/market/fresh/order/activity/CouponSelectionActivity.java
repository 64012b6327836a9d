/*
 * Lets the user pick vouchers for an order and hands the choice back to the caller. The caller
 * starts it for a result with the vouchers already chosen and a store id. It requests the voucher
 * list, then builds a two-page pager, available first and unavailable second, whose radio-button
 * tabs stay in step with swipes and taps. A fragment-side choice returns through finishWithResult
 * under the same extra key that carried the input.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.adapter.FragmentListPagerAdapter;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.order.list2.AvailableVoucherFragment;
import com.rt.market.fresh.order.list2.UnavailableVoucherFragment;
import com.rt.market.fresh.order.net.VoucherRequest;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ToastUtil;

/**
 * 优惠劵挑选
 */
@Instrumented
public class CouponSelectionActivity extends AccountOutActivity implements View.OnClickListener {
    private ViewPager couponPager;
    private RadioButton availableButton, unavailableButton;
    /**
     * Ids of the vouchers already chosen, taken from the intent. The same list goes both to the
     * voucher request and to the available-voucher page. It is null when the caller put no such
     * extra.
     */
    private ArrayList<String> selectedVouchers;
    private String storeId;

    /**
     * Set only by a successful, non-null response. setupPager reads it when it builds both pages.
     */
    private FMNetVoucherList voucherList;

    public static final String EXTRA_COUPON_INFO = "coupon_info";
    public static final String EXTRA_STORE_ID = "store_id";
    /**
     * One key serves both directions: the selection passed in by start and the selection returned
     * by finishWithResult.
     */
    public static final String EXTRA_SELECTED_VOUCHER = "selected_voucher";

    /**
     * The caller gets the result in onActivityResult with this requestCode. On RESULT_OK the
     * chosen ids are under EXTRA_SELECTED_VOUCHER.
     */
    public static void start(Activity context, ArrayList<String> selectedVouchers, String storeId, int requestCode) {
        Intent intent = new Intent(context, CouponSelectionActivity.class);
        intent.putExtra(EXTRA_SELECTED_VOUCHER, selectedVouchers);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        selectedVouchers = intent.getStringArrayListExtra(EXTRA_SELECTED_VOUCHER);
        storeId = intent.getStringExtra(EXTRA_STORE_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_selection;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.coupon_selection);
    }

    @Override
    protected void initViews() {
        super.initViews();
        availableButton = (RadioButton) findViewById(R.id.rb_available);
        availableButton.setOnClickListener(this);
        unavailableButton = (RadioButton) findViewById(R.id.rb_unavailable);
        unavailableButton.setOnClickListener(this);
        couponPager = (ViewPager) findViewById(R.id.vp_coupon_list);
        // Swiping the pager updates the tabs. selectTab never touches the pager, so tab and page
        // updates cannot call each other in a loop.
        couponPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position == 0 ? availableButton : unavailableButton);
            }
        });
        // Shows zero counts until the voucher response replaces them through updateTabTitles.
        updateTabTitles("0", "0");
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadVouchers();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,this);
        // A tap checks the tab and moves the pager. The move also fires onPageSelected, which
        // checks the same tab again with no further effect.
        if (v.getId() == R.id.rb_available) {
            selectTab(availableButton);
            couponPager.setCurrentItem(0);
        } else if (v.getId() == R.id.rb_unavailable) {
            selectTab(unavailableButton);
            couponPager.setCurrentItem(1);
        }
    }

    public void loadVouchers() {
        VoucherRequest buyFlow = VoucherRequest.getInstance();
        // The callback shows the loading overlay on request start and hides it on response finish.
        // On success it casts the result to FMNetVoucherList, so a result of any other type would
        // throw ClassCastException.
        buyFlow.getVoucherList(
                storeId, selectedVouchers,
                new ResponseCallback() {
                    @Override
                    public void onSucceed(int mode, Object result) {
                        onVouchersLoaded(mode, (FMNetVoucherList) result);
                    }

                    @Override
                    public void onRequestStart(int mode) {
                        super.onRequestStart(mode);
                        LoadingManager.getInstance().show(CouponSelectionActivity.this, 0);
                    }

                    @Override
                    public void onResponseFinish(int mode) {
                        super.onResponseFinish(mode);
                        LoadingManager.getInstance().setVisible(CouponSelectionActivity.this, false);
                    }

                    // Calls the base onSucceed first so its handling still runs. A null list
                    // leaves the pager without an adapter and both tab counts at "0".
                    public void onVouchersLoaded(int mode, FMNetVoucherList voucherList) {
                        super.onSucceed(mode, voucherList);
                        if (voucherList != null) {
                            CouponSelectionActivity.this.voucherList = voucherList;
                            setupPager();
                            updateTabTitles(voucherList.ableUseCount, voucherList.disableUseCount);
                        }
                    }

                    @Override
                    public void onFailed(int mode, int errorCode, String errMsg) {
                        super.onFailed(mode, errorCode, errMsg);
                        // Only error code 1000 with a non-null message shows a toast. Every other
                        // code passes silently here, beyond what the base onFailed does.
                        switch (errorCode) {
                            case 1000:
                                if (errMsg != null) {
                                    ToastUtil.showShort(errMsg);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Every successful load makes a fresh adapter with new fragments, so a reload rebuilds both
     * pages from the latest voucherList.
     */
    private void setupPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(AvailableVoucherFragment.newInstance(selectedVouchers, voucherList, storeId));
        fragmentList.add(UnavailableVoucherFragment.newInstance(voucherList));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(fragmentManager);
        couponPager.setAdapter(adapter);
        // The fragments are set after setAdapter, so notifyDataSetChanged is needed for the pager
        // to see its two pages.
        adapter.setFragments(fragmentList);
        adapter.notifyDataSetChanged();
        // A limit of 2 covers both pages, so neither is torn down when the other is shown.
        couponPager.setOffscreenPageLimit(2);
        // Each load returns the user to the available page and checks its tab to match.
        couponPager.setCurrentItem(0);
        selectTab(availableButton);
    }

    public void updateTabTitles(String availableCount, String unavailableCount) {
        availableButton.setText(String.format(getString(R.string.coupon_selection_available), availableCount));
        unavailableButton.setText(String.format(getString(R.string.coupon_selection_unavailable), unavailableCount));
    }

    /**
     * Clears both buttons before checking the given one, so exactly one tab stays checked
     * whichever button is passed.
     */
    private void selectTab(RadioButton tab) {
        availableButton.setChecked(false);
        unavailableButton.setChecked(false);
        tab.setChecked(true);
    }

    /**
     * Returns RESULT_OK with the given ids under EXTRA_SELECTED_VOUCHER and closes the screen. A
     * null or empty list is passed back unchanged.
     */
    public void finishWithResult(ArrayList<String> vouchers) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_VOUCHER, vouchers);
        setResult(RESULT_OK, data);
        finish();
    }
}
