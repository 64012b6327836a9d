/*
 * Hosts the goods-detail screen: it reads a goods number from the launching intent, embeds a
 * FoodDetailFragment that renders the content, and listens to a FoodDetailModel as an Observer.
 * reload shows a loading indicator and asks the model for the detail. The model's answer arrives
 * in update, which either fades out the blank placeholder and passes the info to the fragment and
 * title, or shows the not-found layout. The translucent flag set in preCreate must already be set
 * when initViews sizes the status-bar spacer. The fragment also receives the top-bar views and can
 * swallow all touches.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.detail.anim.AnimUtils;
import com.rt.market.fresh.detail.fragment.FoodDetailFragment;
import com.rt.market.fresh.detail.bean.FoodInfo;
import com.rt.market.fresh.detail.view.FoodTopBar;
import com.rt.market.fresh.detail.model.FoodDetailModel;
import com.rt.market.fresh.home.view.StatusBarUtil;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.track.TrackHelper;

import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.util.ObjectUtils;
import lib.core.util.ScreenUtil;
import lib.core.util.ToastUtil;

/**
 * 商品详情页
 */
public class FoodDetailActivity extends BaseSearchActivity implements Observer {
    /**
     * 商品编号
     */
    public static final String EXTRA_GOODS_NO = "goodsNo";
    /**
     * Launches the screen from any activity; goodsNo travels as the EXTRA_GOODS_NO string extra
     * and may be null, which parseIntent stores unchanged.
     */
    public static void start(Activity activity, String goodsNo) {
        Intent intent = new Intent(activity, FoodDetailActivity.class);
        intent.putExtra(EXTRA_GOODS_NO, goodsNo);
        activity.startActivity(intent);
    }

    private String goodsNo;
    private FoodDetailFragment foodFragment;
    private FoodDetailModel detailModel;
    private FoodInfo foodInfo;

    private LinearLayout blankLayout, noExistLayout, netErrorLayout;
    private TextView titleView;

    /**
     * Set only on KitKat and later, where the status bar is made translucent; statusBarHeight
     * stays 0 otherwise.
     */
    private boolean translucentStatus = false;
    private int statusBarHeight = 0;

    @Override protected void preCreate(Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTranslucentStatus(this);
            translucentStatus = true;
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_food_detail;
    }

    /**
     * Creates the model and registers this activity as its observer, so any later loadDetail
     * answer is delivered to update.
     */
    @Override protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        goodsNo = intent.getStringExtra(EXTRA_GOODS_NO);

        detailModel = new FoodDetailModel();
        detailModel.addObserver(this);
    }

    @Override protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override protected void initViews() {
        View statusView = findViewById(R.id.view_status);

        ImageView blankPickView = (ImageView) findViewById(R.id.iv_blank_pick);
        blankLayout = (LinearLayout) findViewById(R.id.ll_blank_root);
        noExistLayout = (LinearLayout) findViewById(R.id.ll_no_exist_root);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error_root);

        TextView errorTipView = (TextView) findViewById(R.id.tv_net_error_refresh);
        View backCircleView = findViewById(R.id.view_top_back_circle);
        ImageView backBlackView = (ImageView) findViewById(R.id.iv_top_back_black);
        ImageView backWhiteView = (ImageView) findViewById(R.id.iv_top_back_white);
        titleView = (TextView) findViewById(R.id.tv_title);
        View lineView = findViewById(R.id.view_top_line);
        FrameLayout topRootLayout = (FrameLayout) findViewById(R.id.fl_top_bar_root);

        // With a translucent status bar the content draws under it, so the spacer view is sized to
        // the bar height and starts fully transparent; mutate keeps that alpha change from
        // affecting other users of the same drawable. Without translucency the spacer is hidden
        // and null is handed to FoodTopBar.
        if(translucentStatus) {
            statusView.getBackground().mutate().setAlpha(0);
            statusView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            params.height = statusBarHeight;
            statusView.setLayoutParams(params);
        } else {
            statusBarHeight = 0;
            statusView.setVisibility(View.GONE);
            statusView = null;
        }

        // An empty listener still makes the top bar clickable, so taps on it are consumed instead
        // of reaching the content underneath.
        topRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        backCircleView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                back();
            }
        });
        errorTipView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onRetryClick();
            }
        });
        // The top bar background also starts fully transparent, again on a mutated copy of its
        // drawable.
        topRootLayout.getBackground().mutate().setAlpha(0);

        // After a configuration change or restore, the fragment manager already holds the
        // fragment, so it is reused rather than added twice. The top bar is attached in both cases
        // because the view objects belong to this activity instance.
        foodFragment = (FoodDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        boolean restored = foodFragment != null;
        if (!restored) {
            foodFragment = FoodDetailFragment.newInstance(goodsNo);
        }
        foodFragment.setTopBar(new FoodTopBar(topRootLayout, titleView, lineView, backCircleView, backBlackView, backWhiteView, statusView));

        if (!restored) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_main_container, foodFragment);
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved, at the cost of the change possibly not being kept on restore.
            transaction.commitAllowingStateLoss();
        }

        // Makes the placeholder image square: on a screen 1080 pixels wide, its height becomes
        // 1080.
        ViewGroup.LayoutParams params = blankPickView.getLayoutParams();
        params.height = (int) ScreenUtil.getInstance().getScreenWidth();
        blankPickView.setLayoutParams(params);
    }

    protected boolean isTouchBackEnabled() {
        return false;
    }

    /**
     * Shows the blank placeholder, and the network-error layout over it when no network is
     * available; the error layout's retry text leads to onRetryClick.
     */
    @Override protected void loadData() {
        setBlankVisible(true);
        if (!ScreenUtil.isNetworkAvailable()) {
            setNetErrorVisible(true);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track track = new Track();
        track.setTrack_type("1").setPage_id("97").setPage_col("119011");
        TrackHelper.recordTrack(track);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        detailModel.release(this);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the fragment explicitly; this relies on initViews having set
        // foodFragment.
        foodFragment.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Ignores notifications from other observables. Any answer dismisses the loading indicator; a
     * failed result, or one without foodInfo, leaves the blank placeholder and shows the not-found
     * layout.
     */
    @Override public void update(Observable observable, Object data) {
        if (detailModel == observable) {
            hideLoading();
            FoodDetailModel.FoodDetailResult result = (FoodDetailModel.FoodDetailResult) data;
            if (result.success && result.foodInfo != null) {
                setBlankVisible(false);
                showFoodInfo(result.foodInfo);
            } else {
                setNoExistVisible(true);
            }
        }
    }

    /**
     * 重新加载
     */
    public void reload() {
        // The response is not returned here; it comes back through update once the model notifies
        // its observers.
        showLoading();
        detailModel.loadDetail(this.goodsNo);
    }

    /**
     * 展示商品信息
     */
    private void showFoodInfo(FoodInfo foodInfo) {
        this.foodInfo = foodInfo;
        //设置页面
        foodFragment.setFoodInfo(foodInfo);
        // The title is set only when productDetail exists; otherwise it keeps whatever text it
        // had.
        if (this.foodInfo.productDetail != null) {
            titleView.setText(ObjectUtils.safeString(this.foodInfo.productDetail.itName));
        }
    }

    /**
     * 显示加载布局
     */
    private void showLoading() {
        LoadingManager.getInstance().show(this, 0);
    }

    /**
     * 隐藏加载布局
     */
    private void hideLoading() {
        LoadingManager.getInstance().dismiss(this, false);
    }

    /**
     * 设置空白页面可视性
     */
    public void setBlankVisible(boolean visible) {
        if (visible) {
            blankLayout.setVisibility(View.VISIBLE);
        } else {
            // Only a visible placeholder is animated out, so a result arriving while it is already
            // hidden does not replay the hide animation.
            if (blankLayout.getVisibility() == View.VISIBLE) {
                AnimUtils.hideWithAnim(blankLayout);
            }
        }
    }

    /**
     * 设置无商品可视性
     */
    public void setNoExistVisible(boolean visible) {
        noExistLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置错误可视性
     */
    public void setNetErrorVisible(boolean visible) {
        netErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击刷新点击事件
     */
    private void onRetryClick() {
        // With a network, the error layout is cleared and the detail is requested. Without one,
        // the layout stays and a short toast is shown.
        if (ScreenUtil.isNetworkAvailable()) {
            setNetErrorVisible(false);
            reload();
        } else {
            ToastUtil.showShort(R.string.net_error_tip);
        }
    }

    /**
     * While the fragment reports that it is intercepting, the event is reported as handled and
     * never dispatched to any view, including the fragment's own. Otherwise normal dispatch runs.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        return foodFragment.isInterceptingTouch() || super.dispatchTouchEvent(event);

    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 when the status bar is not translucent, since no spacer is shown then.
        return statusBarHeight;
    }
}
