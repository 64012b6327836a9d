/*
 * Shows one shop's coupons in a panel over the cart and lets the user claim one. The launching
 * fragment passes the shop name, the coupon list and an optional preselected coupon in the intent,
 * and the adapter builds rows from them. A selection by a logged-in user, or a preselected coupon
 * on load, calls requestVoucherGoods. The shared callback shows a loading overlay while the
 * request runs, toasts the server tips and updates the row at shopPosition with the returned
 * status. A logged-out user's selection instead returns the coupon as the activity result and
 * closes the screen.
 */
package com.rt.market.fresh.shopcart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.detail.util.ImageLoader;
import com.rt.market.fresh.shopcart.adapter.CouponListBuilder;
import com.rt.market.fresh.shopcart.bean.GetCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.callback.CouponSelectListener;
import com.rt.market.fresh.shopcart.repository.CartApi;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ToastUtil;

@Instrumented
public class GetCouponActivity extends BaseSearchActivity implements CouponSelectListener {

    private static final int COUPON_REQUEST_CODE = 3;
    private FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private RecyclerView couponRecyclerView;
    private ImageButton closeButton;
    private String shopName;
    private CouponListBuilder couponAdapter;
    private FrameLayout loadingView;

    private int shopPosition;

    private ArrayList<ShopCartCoupon> coupons;
    private ShopCartCoupon coupon;
    private ShopCartCoupon selectedCoupon;

    /**
     * The shop position goes in as the request code, so the caller's onActivityResult receives it
     * as requestCode rather than as an extra. The support Fragment accepts only request codes that
     * fit in the lower 16 bits.
     */
    public static void start(Fragment fragment, String shopName, ArrayList<ShopCartCoupon> coupons, ShopCartCoupon coupon, int shopPosition) {
        Intent starter = new Intent(fragment.getActivity(), GetCouponActivity.class);
        // If an instance of this activity is already in the task, the activities above it are
        // cleared.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("shopName", shopName);
        starter.putExtra("coupon", coupon);
        starter.putParcelableArrayListExtra("coupons", coupons);
        fragment.startActivityForResult(starter, shopPosition);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_coupon;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        // The base class parses the intent first. Each field below is null if its extra was not
        // supplied.
        super.parseIntent(savedInstanceState, intent);
        shopName = intent.getStringExtra("shopName");
        coupons = intent.getParcelableArrayListExtra("coupons");
        coupon = intent.getParcelableExtra("coupon");
    }

    @Override
    protected void initViews() {
        ImageLoader.init(this);
        rootLayout = (FrameLayout) findViewById(R.id.root);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        couponRecyclerView = (RecyclerView) findViewById(R.id.rv_coupons);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        loadingView = (FrameLayout) findViewById(R.id.view_loading);
        // The overlay stays hidden until a request reports that it has started.
        loadingView.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GetCouponActivity.class);
                finish();
            }
        });
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch's y against the content panel's top edge in the root's
                // coordinates. With the panel top at 400 px, a tap at y=120 closes the screen,
                // while a tap at y=500 returns false and leaves the event to normal handling.
                if (event.getY() < contentLayout.getTop()) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        // The activity is passed twice. Because it implements CouponSelectListener, the adapter
        // can report row taps back to onCouponSelected.
        couponAdapter = new CouponListBuilder(this, this);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponRecyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        couponAdapter.buildCouponList(coupons, shopName);
        // For a preselected coupon, its row is found by voucherId and stored in shopPosition
        // before the request. This lets the callback update the right row.
        if (coupon != null) {
            shopPosition = couponAdapter.getCouponPosition(coupon.voucherId);
            CartApi.getInstance().requestVoucherGoods("" + coupon.status, coupon.voucherId, couponCallback);
        }
    }

    @Override
    public void onCouponSelected(int position, ShopCartCoupon coupon) {
        // The position is stored before the request is sent because the callback reads
        // shopPosition when the answer arrives. A second selection made before then overwrites it.
        shopPosition = position;
        selectedCoupon = coupon;
        // A logged-out user gets no request. The chosen coupon goes back to the caller with
        // RESULT_OK.
        if (UserSession.getInstance().isLoggedIn()) {
            CartApi.getInstance().requestVoucherGoods("" + coupon.status, coupon.voucherId, couponCallback);
        } else {
            Intent intent = new Intent();
            intent.putExtra("coupon", coupon);
            setResult(RESULT_OK, intent);
            finish();
        }
        //埋点
        Track track = new Track();
        // Runs in both branches, including after finish(), because finish() does not return early
        // from this method.
        track.setPage_id("15")
                .setTrack_type("2")
                .setCol_pos_content(coupon.voucherId)
                .setPage_col("106022");
        TrackHelper.recordTrack(track);
    }

    /**
     * One instance serves the requests from loadData, onCouponSelected and onActivityResult, so
     * all three share the overlay and the row update.
     */
    ResponseCallback couponCallback = new ResponseCallback<GetCouponResponse>() {

        @Override
        public void onSucceed(int requestId, GetCouponResponse responseData) {
            super.onSucceed(requestId, responseData);
            ToastUtil.showShort(responseData.tips);
            // The status from the response replaces the status of the row at the current
            // shopPosition.
            couponAdapter.updateCouponItem(shopPosition, responseData.status);
        }

        @Override
        public void onRequestStart(int requestId) {
            super.onRequestStart(requestId);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponseFinish(int requestId) {
            super.onResponseFinish(requestId);
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(int requestId, int errorType, String tips) {
            super.onFailed(requestId, errorType, tips);
            ToastUtil.showShort(tips);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for COUPON_REQUEST_CODE triggers a retry, which repeats the request for
        // the last selected coupon.
        if (requestCode == COUPON_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                CartApi.getInstance().requestVoucherGoods("" + selectedCoupon.status, selectedCoupon.voucherId, couponCallback);
            }

        }
    }

    @Override
    public void finish() {
        // ActivityInfo is told first, then super.finish() runs. Passing 0, 0 afterwards suppresses
        // the exit animation.
        ActivityInfo.finishActivity(this.getClass().getName());
        super.finish();
        overridePendingTransition(0, 0);
    }

}
