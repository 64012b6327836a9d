/*
 * Shows the delivery progress of one package. It stores the shipment ids and any result handed in
 * from outside, then either renders that stored state or asks its host FNPackageDeliveryActivity
 * for fresh details. The request callback updates the hasNoProgress and hasShipFailed flags and
 * shipDetails, then switches the screen between a spinner, an error text and a RecyclerView filled
 * by ShipDetailsPresenter. isFirstLoad lets the first resume reuse stored state while every later
 * resume forces a request. isRequesting blocks a second request until onFinish clears it.
 */
package com.rt.market.fresh.order.list2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchFragment;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.order.activity.FNPackageDeliveryActivity;
import com.rt.market.fresh.order.shipdetail.ShipDetailsPresenter;
import com.rt.market.fresh.order.bean.FNShipDetails;
import com.rt.market.fresh.order.bean.FNShipDsLink;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;

public class PackageDeliveryFragment extends BaseSearchFragment {

    private LinearLayout backLayout;
    private TextView noProgressText;
    private ProgressBar progressBar;
    private PullToRefreshRecyclerView refreshLayout;

    private FNShipDetails shipDetails;

    private String orderId;
    private String subOrdersId;
    private String waybillNumber;
    private int dsNo;
    /**
     * Stays true until one of the show methods runs, so onResume can tell the first display from
     * later returns to the fragment.
     */
    private boolean isFirstLoad = true;
    /**
     * Set once fetchShipDetails has been called and cleared in onFinish; forced refreshes clear it
     * first so they are not skipped.
     */
    private boolean isRequesting = false;
    private boolean hasNoProgress = false;
    private boolean hasShipFailed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fn_package_delivery;
    }

    @Override
    protected boolean isDeferredInit() {
        return false;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        backLayout = (LinearLayout) view.findViewById(R.id.backLayout);
        noProgressText = (TextView) view.findViewById(R.id.tvNoDeliveryProgress);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.plv_content_list);

        refreshLayout.setCustomHead(new TextPtrHeader());
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                //下拉刷新,再次请求详细网络
                isRequesting = false;
                // Because isRequesting was just cleared, a pull always issues a request, even
                // while an earlier one is pending.
                loadShipDetails(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: after setShipResult(true, false, …), the first resume shows the no-progress
        // text without any request, and a later resume takes the else branch and reloads.
        if (isFirstLoad) {
            if (hasNoProgress) {
                //无配送信息
                showError(getString(R.string.delivery_fn_no_progress));
            } else if (hasShipFailed) {
                //请求失败
                showError(getString(R.string.delivery_fn_get_ship_failed));
            } else if (shipDetails != null) {
                //已经有数据
                showShipDetails();
            } else {
                //loading
                showLoading();
            }
        } else {
            isRequesting = false;
            //强制刷新网络
            loadShipDetails(true);
        }
    }

    public void setShipParams(String orderId, String subOrdersId, int dsNo, String waybillNumber) {
        this.orderId = orderId;
        this.subOrdersId = subOrdersId;
        this.dsNo = dsNo;
        this.waybillNumber = waybillNumber;
        // Dropping the cached result and both flags means the next loadShipDetails(false) requests
        // again for the new ids.
        this.shipDetails = null;
        this.hasShipFailed = false;
        this.hasNoProgress = false;
    }

    public void setShipResult(boolean hasNoProcess, boolean hasShipFailed, FNShipDetails shipResult, FNShipDsLink dsLink) {
        // setShipParams resets the flags and shipDetails, so the given values must be assigned
        // after it; dsLink's fields are read directly.
        this.setShipParams(dsLink.orderId, dsLink.subOrdersId, dsLink.dsNo, dsLink.waybillNumber);
        this.hasNoProgress = hasNoProcess;
        this.hasShipFailed = hasShipFailed;
        this.shipDetails = shipResult;
    }

    public void reload() {
        loadShipDetails(false);
    }

    /**
     * With isCheck true a request is made whenever none is in flight; with false, only when
     * nothing is cached and neither flag is set. Example: shipDetails already set and isCheck
     * false means no request.
     */
    public void loadShipDetails(boolean isCheck) {
        FNPackageDeliveryActivity activity;
        // If the host is a different activity type, the method returns quietly without requesting.
        try {
            activity = (FNPackageDeliveryActivity) getActivity();
        } catch (ClassCastException e) {
            return;
        }

        if (activity != null) {
            if (!isCheck && (hasNoProgress || hasShipFailed)) {
                return;
            }
            if ((shipDetails == null || isCheck) && !isRequesting) {
                activity.fetchShipDetails(orderId, subOrdersId, dsNo, waybillNumber, new FNPackageDeliveryActivity.ShipDetailsCallback() {
                    @Override
                    public void onDetails(FNShipDetails results) {
                        hasNoProgress = false;
                        hasShipFailed = false;
                        shipDetails = results;
                        showShipDetails();
                    }

                    @Override
                    public void onError(String msg) {
                        hasNoProgress = false;
                        hasShipFailed = true;
                        shipDetails = null;
                        // The callback can arrive after the fragment is detached, and getString
                        // needs an attached activity. The flags are still updated so the next
                        // resume shows the right state.
                        if (getActivity() != null) {
                            showError(getString(R.string.delivery_fn_get_ship_failed));
                        }
                    }

                    @Override
                    public void onEmptyDetails(FNShipDetails results) {
                        hasNoProgress = true;
                        hasShipFailed = false;
                        shipDetails = results;
                        if (getActivity() != null) {
                            showError(getString(R.string.delivery_fn_no_progress));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the flag allows the next request, and completing the refresh
                        // hides the pull-to-refresh header.
                        isRequesting = false;
                        if (refreshLayout != null) {
                            refreshLayout.onRefreshComplete();
                        }

                    }
                });

                // Marks a request as in flight until onFinish clears it.
                isRequesting = true;
            }
        }
    }

    /**
     * Leaving the first-load state here means the next onResume forces a network request.
     */
    private void showLoading() {
        isFirstLoad = false;
        progressBar.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        noProgressText.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the message inside backLayout and hides the spinner.
     */
    private void showError(String error) {
        isFirstLoad = false;
        progressBar.setVisibility(View.INVISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        noProgressText.setVisibility(View.VISIBLE);
        noProgressText.setText(error);
    }

    /**
     * Each call creates a new presenter as the list adapter. When the fragment is detached nothing
     * changes, and isFirstLoad stays as it was.
     */
    private void showShipDetails() {
        if (getActivity() != null) {
            isFirstLoad = false;
            backLayout.setVisibility(View.GONE);
            noProgressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ShipDetailsPresenter shipDetailsPresenter = new ShipDetailsPresenter(getActivity());
            ((RecyclerView) refreshLayout.getRefreshableView()).setAdapter(shipDetailsPresenter);
            shipDetailsPresenter.showDetails(shipDetails);
        }
    }
}
