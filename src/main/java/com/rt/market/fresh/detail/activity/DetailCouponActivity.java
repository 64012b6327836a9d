/*
 * Shows a goods item's coupons in a sheet-like screen and lets the user claim them. start passes
 * the goods id and coupon list in, initViews fills the adapter, and loadData creates the
 * CouponLoader whose results all return through update, split by result.action into list loads and
 * claims. A claim may need login first: the tapped coupon is kept, the list is reloaded after
 * login, and the claim is then posted through the handler. While a request runs, touches are
 * swallowed until a result arrives or a 12-second timeout fires. On close the current list goes
 * back to the caller only when couponChanged was set.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.detail.adapter.CouponAdapter;
import com.rt.market.fresh.detail.bean.Coupon;
import com.rt.market.fresh.detail.bean.CouponGet;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.loader.CouponLoader;
import com.rt.market.fresh.detail.util.ImageLoader;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 商详购物车优惠券页面（本质上是个Dialog)
 */
@Instrumented
public class DetailCouponActivity extends BaseSearchActivity implements Observer {

    /**
     * Intent extra keys; EXTRA_COUPON_LIST is also the key of the result Intent in closeAndReturn,
     * so the caller reads the updated list under the same name.
     */
    public static final String EXTRA_GOODS_ID = "arg_goods_id";
    public static final String EXTRA_COUPON_LIST = "arg_coupon_list";

    /**
     * REQUEST_LOGIN is handed to the login check and matched again in onActivityResult; the two
     * MSG codes are the handler's what values for the loading timeout and the delayed post-login
     * claim.
     */
    private static final int REQUEST_LOGIN = 161;
    private static final int MSG_HIDE_LOADING = 177;
    private static final int MSG_RECEIVE_COUPON = 178;


    private String goodsId;
    private ArrayList<CouponItem> coupons;
    /**
     * selectedCoupon and selectedPosition survive the login round trip: the claim request reads
     * the coupon's status and voucherId, and the claim result is written to the adapter row at
     * selectedPosition.
     */
    private CouponItem selectedCoupon;
    private int selectedPosition;
    /**
     * Set to true only in onActivityResult after a successful login, and read by the next
     * list-load result in update.
     */
    private boolean pendingReceive = false;//是否有待领取的优惠券
    /**
     * Set by every successful list load and by a claim whose returned status differs from the
     * tapped coupon's; closeAndReturn sets a result only when it is true.
     */
    private boolean couponChanged = false;//优惠券列表是否已改变

    private CouponLoader couponModel;
    /**
     * True between showLoading and hideLoading; dispatchTouchEvent swallows every touch while it
     * is set.
     */
    private boolean loading = false;

    public ImageView closeButton;
    public RecyclerView couponRecyclerView;
    public View loadingView;
    private CouponAdapter couponAdapter;
    /**
     * Built with no Looper argument while the activity is constructed, so messages run on the
     * thread that creates the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_LOADING://优惠券加载超时处理
                    // A timeout that fires after update has already hidden the overlay does
                    // nothing.
                    if (loading)
                    hideLoading();
                    break;
                case MSG_RECEIVE_COUPON://登录成功后，执行待领取操作
                    showLoading();
                    // Claims the coupon tapped before login, with its status and voucherId as they
                    // were at the tap, not as reloaded.
                    couponModel.receiveCoupon(selectedCoupon.status, selectedCoupon.voucherId);
                    break;
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, DetailCouponActivity.class);
            // Each coupon row carries a CouponClickTag set by the adapter, holding the coupon and
            // its list position.
            CouponAdapter.CouponClickTag tag = (CouponAdapter.CouponClickTag)v.getTag();
            // Status 2 taps return before tracking, so they record nothing.
            if (tag.coupon.status == 2) {
                return;
            }
            // Every other tap is tracked with the coupon's voucherId, before the status 3 and
            // login checks.
            Track track = new Track();
            track.setTrack_type("2").setPage_id("14")
                    .setPage_col("106020")
                    .setCol_pos_content(tag.coupon.voucherId);
            TrackHelper.recordTrack(track);

            if (tag.coupon.status == 3) {//若没有可以领取的优惠券，点击后直接提示即可
                ToastUtil.showShort(tag.coupon.errorMsg);
                return;
            }

            // Stored before the login check so the post-login path through onActivityResult and
            // the handler can finish this same claim.
            selectedCoupon = tag.coupon;
            selectedPosition = tag.position;
            // When this returns true the claim starts at once; the same request code is matched in
            // onActivityResult, where a RESULT_OK login resumes the claim.
            if (UserSession.getInstance().checkLoginForResult(DetailCouponActivity.this, REQUEST_LOGIN)) {
                showLoading();
                couponModel.receiveCoupon(selectedCoupon.status, selectedCoupon.voucherId);
            }

        }
    };

    /**
     * Does nothing when activity is null; starting for result lets the caller receive the updated
     * list set in closeAndReturn.
     */
    public static void start(Activity activity, String goodsId, ArrayList<CouponItem> coupons, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, DetailCouponActivity.class);
            intent.putExtra(EXTRA_GOODS_ID, goodsId);
            intent.putParcelableArrayListExtra(EXTRA_COUPON_LIST, coupons);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_coupon;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        goodsId = intent.getStringExtra(EXTRA_GOODS_ID);
        coupons = intent.getParcelableArrayListExtra(EXTRA_COUPON_LIST);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView)findViewById(R.id.iv_detail_coupon_iv_close);
        couponRecyclerView = (RecyclerView)findViewById(R.id.rv_detail_coupon_list);
        loadingView = findViewById(R.id.view_detail_coupon_loading);

        ImageLoader.init(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DetailCouponActivity.class);
                closeAndReturn();
            }
        });

        couponAdapter = new CouponAdapter(this);
        couponAdapter.setOnClickListener(clickListener);

        couponRecyclerView.setHasFixedSize(true);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((android.support.v7.widget.SimpleItemAnimator)couponRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//RecyclerView刷新动画
        couponRecyclerView.setAdapter(couponAdapter);
        couponAdapter.setCoupons(coupons);
    }

    @Override
    protected void loadData() {
        // Created after initViews; onDestroy calls release on it, so it relies on loadData having
        // run.
        couponModel = new CouponLoader();
        couponModel.addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        couponModel.release(this);
        // Drops a pending timeout or delayed claim so neither runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                // Only a successful login reloads the list; the claim itself waits for that
                // reload's result in update. A cancelled login leaves nothing pending.
                if (resultCode == RESULT_OK) {
                    showLoading();
                    pendingReceive = true;
                    couponModel.load(goodsId);//重新加载优惠券
                }
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Runs before the guard, so even a foreign observable or null data ends the blocked state.
        hideLoading();
        if (couponModel != observable || data == null) {
            return;
        }

        CouponLoader.CouponResult result = (CouponLoader.CouponResult)data;

        if (result.action == 0) {//优惠券加载
            if (result.success) {
                // The parsed list comes from the loader, not from the result object.
                Coupon coupon = couponModel.getCouponData();
                if (coupon == null) {
                    return;
                }
                // The reloaded list replaces coupons and marks a change even if its content is the
                // same, so closeAndReturn returns it.
                coupons = coupon.couponList;
                couponAdapter.setCoupons(coupons);
                couponChanged = true;

                if (pendingReceive) {//如果有待领取的优惠券，执行领取操作
                    // The claim is posted 200 ms later as MSG_RECEIVE_COUPON instead of being sent
                    // here.
                    handler.sendEmptyMessageDelayed(MSG_RECEIVE_COUPON, 200);
                }
            } else {
                if (!EmptyUtils.isEmpty(result.message)) {
                    ToastUtil.showShort(result.message);
                }
            }
            // Reached after a load with data or after a failure; a null coupon returns above and
            // leaves pendingReceive as it was.
            pendingReceive = false;

        } else if (result.action == 1) {//优惠券领取
            if (result.success) {
                CouponGet couponGet = couponModel.getCouponGet();
                if (couponGet != null) {
                    // Example: a tapped coupon with status 1 and a returned status 2 sets
                    // couponChanged; an equal status still updates the row but marks no change.
                    if (selectedCoupon != null && selectedCoupon.status != couponGet.status) {
                        couponChanged = true;
                    }
                    couponAdapter.updateStatus(selectedPosition, couponGet.status);
                    if (!TextUtils.isEmpty(couponGet.tips)) {
                        ToastUtil.showShort(couponGet.tips);//toast优惠券领取的结果
                    }
                }
            } else {
                if (!EmptyUtils.isEmpty(result.message)) {
                    ToastUtil.showShort(result.message);
                }
            }

        }
    }

    @Override
    protected void back() {
        super.back();
        overridePendingTransition(R.anim.slide_out_to_bottom, 0);
    }

    public void closeAndReturn() {
        // With no change no result is set, so the caller keeps its own list.
        if (couponChanged) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_COUPON_LIST, coupons);
            setResult(RESULT_OK, intent);
        }
        back();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The timeout in showLoading is what frees input if no result ever arrives.
        if (loading) {
            return true;//加载时，拦截点击事件
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closes on a press above the content: with a 1920 px screen and a 700 px content height,
        // y = 500 closes and y = 1500 does not. Only touches no child view consumed reach here.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                event.getY() > 0 &&
                event.getY() < DeviceInfo.getInstance().getScreenHeight() - getResources().getDimension(R.dimen.detail_coupon_content_height)) {
            closeAndReturn();
        }
        return super.onTouchEvent(event);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loading = true;
        // The timeout goes through MSG_HIDE_LOADING, which hides only if loading is still true
        // when it fires.
        handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 12000);//12秒超时处理
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loading = false;
    }
}
