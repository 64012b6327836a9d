/*
 * Product detail screen that hosts a main detail fragment and a bottom fragment, and offers
 * methods those fragments call to pass merchandise, toggle the blank, not-exist and network-error
 * layouts, and play the add-to-cart animation. Callers open it through start or startWithProcess,
 * which put the goods number in the intent, and parseIntent reads it back. The share-hidden flag
 * is read in preCreate, and initViews later uses it to show or hide the share button. Touch
 * dispatch is blocked while the bottom fragment is animating, and every activity result is
 * forwarded to the main fragment.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.detail.anim.AnimUtils;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.bean.ShareInfo;
import com.rt.market.fresh.detail.fragment.DetailBottomFragment;
import com.rt.market.fresh.detail.fragment.DetailFragment;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

@Instrumented
public class DetailActivity extends BaseSearchActivity implements View.OnClickListener {

    /**
     * Intent extra keys; parseIntent reads back only the goods number key.
     */
    public static final String EXTRA_GOODS_NO = "goodsNo";
    public static final String EXTRA_GOODS_PROCESS = "goods_process";

    /**
     * Request codes for callers; onActivityResult forwards every result to the main fragment
     * whatever its code.
     */
    public static final int REQUEST_CODE_PRIMARY = 160;
    public static final int REQUEST_CODE_LOGIN = 161;

    //--------------Views--------------//

    public RelativeLayout rootLayout;
    public FrameLayout mainFragmentContainer;
    public FrameLayout bottomFragmentContainer;
    public ImageView addCartAnimPic;

    public ImageView backButton;
    public ImageView shareButton;

    public LinearLayout blankLayout;
    public ImageView blankIcon;

    public LinearLayout notExistLayout;

    public LinearLayout netErrorLayout;
    public TextView refreshText;

    //--------------Fields--------------//

    private DetailFragment mainFragment;
    private DetailBottomFragment bottomFragment;

    private String goodsNo;
    /**
     * Stays false until preCreate reads it from AppConfig; initViews and isShareHidden both use
     * it.
     */
    private boolean shareHidden = false;

    //--------------Start Activity--------------//

    public static void start(Activity activity, String goodsNo) {
        // Passes a null process, so no process extra is added to the intent.
        startWithProcess(activity, goodsNo, null);
    }

    /**
     * The process extra is added only when EmptyUtils reports it non-empty, so null or empty input
     * leaves the extra absent. startActivity is used without a request code, so no result comes
     * back to the caller.
     */
    public static void startWithProcess(Activity activity, String goodsNo, @Nullable String process) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra(EXTRA_GOODS_NO, goodsNo);
        if (!EmptyUtils.isEmpty(process)) {
            intent.putExtra(EXTRA_GOODS_PROCESS, process);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {
        // initViews sets the share button's visibility from this flag, so it must be assigned
        // before initViews runs.
        shareHidden = AppConfig.getInstance().isShareHidden();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        // goodsNo is null when the extra is missing; here it is used only as tracking content when
        // sharing.
        goodsNo = intent.getStringExtra(EXTRA_GOODS_NO);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // The shared title bar is hidden because this layout has its own back and share icons.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_detail_root);
        mainFragmentContainer = (FrameLayout) findViewById(R.id.fl_detail_fragment_main);
        bottomFragmentContainer = (FrameLayout) findViewById(R.id.fl_detail_fragment_bottom);
        addCartAnimPic = (ImageView) findViewById(R.id.iv_detail_add_cart_anim_pic);

        backButton = (ImageView) findViewById(R.id.iv_detail_top_back);
        shareButton = (ImageView) findViewById(R.id.iv_detail_top_share);

        blankLayout = (LinearLayout) findViewById(R.id.ll_detail_blank);
        blankIcon = (ImageView) findViewById(R.id.iv_detail_blank_icon);

        notExistLayout = (LinearLayout) findViewById(R.id.ll_detail_not_exist);

        netErrorLayout = (LinearLayout) findViewById(R.id.ll_detail_net_error);
        refreshText = (TextView) findViewById(R.id.tv_net_error_refresh);

        shareButton.setVisibility(shareHidden ? View.GONE : View.VISIBLE);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);

        FragmentManager manager = getSupportFragmentManager();
        // Fragments are looked up by container id first so that, when the fragment manager
        // restores them, the restored instances are reused and only the missing ones are created
        // and added.
        mainFragment = (DetailFragment) manager.findFragmentById(R.id.fl_detail_fragment_main);
        bottomFragment = (DetailBottomFragment) manager.findFragmentById(R.id.fl_detail_fragment_bottom);

        FragmentTransaction ft = manager.beginTransaction();

        if (mainFragment == null) {
            mainFragment = DetailFragment.newInstance();
            ft.add(R.id.fl_detail_fragment_main, mainFragment);
        }
        if (bottomFragment == null) {
            bottomFragment = DetailBottomFragment.newInstance();
            ft.add(R.id.fl_detail_fragment_bottom, bottomFragment);
        }

        // commit runs asynchronously, so the fragment fields are set here even though the
        // fragments may not be attached yet.
        ft.commit();

        // Sets the blank icon's height to the screen width from DeviceInfo; the int cast drops any
        // fractional part.
        ViewGroup.LayoutParams params = blankIcon.getLayoutParams();
        params.height = (int) DeviceInfo.getInstance().getScreenWidth();
        blankIcon.setLayoutParams(params);
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Needs initViews to have run first, or mainFragment is null.
        mainFragment.onActivityResult(requestCode, resultCode, data);

    }

    //--------------External--------------//

    public void showMerchandise(Merchandise merchandise) {
        // Only the bottom fragment receives the merchandise here; shareMerchandise reads the main
        // fragment's own copy.
        bottomFragment.setMerchandise(merchandise);
    }

    /**
     * Showing takes effect at once. Hiding animates only when the layout is currently visible, so
     * hiding an already hidden layout does nothing.
     */
    public void setBlankVisible(boolean visible) {
        if (visible) {
            blankLayout.setVisibility(View.VISIBLE);
        } else {
            if (blankLayout.getVisibility() == View.VISIBLE) {
                AnimUtils.hideWithAnim(blankLayout);
            }
        }
    }

    public void setNotExistVisible(boolean visible) {
        notExistLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Each call with true records one tracking event, so repeated calls record repeated
        // events.
        if (visible) {
            Track track = new Track();
            track.setTrack_type("6").setPage_id("14").setPage_col("100083");
            TrackHelper.recordTrack(track);
        }
    }

    public void setNetErrorVisible(boolean visible) {
        // Same pattern as setNotExistVisible, but with a different page column value in the
        // tracking record.
        netErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            Track track = new Track();
            track.setTrack_type("6").setPage_id("14").setPage_col("100082");
            TrackHelper.recordTrack(track);
        }
    }

    public void playAddCartAnim(ImageView merchandisePicView, String merchandiseImageUrl) {
        // The bottom fragment runs the fly animation inside rootLayout, starting from the given
        // picture view.
        bottomFragment.playFlyAnimation(rootLayout, merchandisePicView, merchandiseImageUrl);
    }

    public ImageView getAddCartAnimPic() {
        return addCartAnimPic;
    }

    public String getCurrentPictureUrl() {
        return mainFragment.getCurrentPictureUrl();
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public void refreshBottomFragment() {
        // Plays the bottom fragment's cart animation; it reloads nothing.
        bottomFragment.playCartAnimation();
    }

    //--------------Implements View.OnClickListener--------------//

    @Override
    public void onClick(View v) {
        // Reports the click to CrashTrail before handling it.
        CrashTrail.getInstance().onClickEventEnter(v, DetailActivity.this);
        int id = v.getId();
        if (id == R.id.iv_detail_top_back) {
            back();
        } else if (id == R.id.iv_detail_top_share) {
            shareMerchandise();
        } else if (id == R.id.tv_net_error_refresh) {
            retryLoad();
        }
    }

    //--------------Handle Touch Event--------------//

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow all touches while the bottom fragment is animating
        boolean handled = bottomFragment.isAnimating();

        // Follows the standard Activity dispatch order: onUserInteraction on a down event, then
        // the window, then onTouchEvent as fallback. While animating, it returns true without
        // passing the event on, so views also miss any up event of a gesture that started earlier.
        if (!handled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                onUserInteraction();
            }
            if (getWindow().superDispatchTouchEvent(ev)) {
                handled = true;
            } else {
                handled = onTouchEvent(ev);
            }
        }
        return handled;
    }

    //--------------Internal Helper--------------//

    private void shareMerchandise() {
        // Returns null before the goods have loaded, and then sharing does nothing; productDetail
        // is dereferenced without a null check.
        Merchandise merchandise = mainFragment.getMerchandise();
        if (merchandise != null) {
            ShareInfo shareInfo = merchandise.productDetail.share;
            if (shareInfo != null) {
                // Shares through WXShareActivity using the page url, the image url, the small-talk
                // path and id, a fixed message string and the product name.
                WXShareActivity.shareSmallTalk(this,
                    shareInfo.webPageUrl, shareInfo.hdImageUrl,
                    shareInfo.smallTalkPath, shareInfo.smallTalkId,
                    getString(R.string.detail_share_message),
                    merchandise.productDetail.itName
                );

                // Recorded only when share info exists, with goodsNo as the content field.
                Track track = new Track();
                track.setTrack_type("2").setPage_id("14")
                        .setPage_col("106009")
                        .setCol_pos_content(goodsNo);
                TrackHelper.recordTrack(track);
            }
        }
    }

    private void retryLoad() {
        // Checks the network first. Without a network, the error layout stays visible and a short
        // toast is shown instead.
        if (DeviceInfo.isNetworkAvailable()) {
            setNetErrorVisible(false);
            // Hides the error layout, then reloads the goods followed by the coupons through the
            // main fragment.
            mainFragment.loadGoods();
            mainFragment.loadCoupons();
        } else {
            ToastUtil.showShort(R.string.net_error_tip);
        }
    }

    /**
     * Returns the flag read in preCreate, which is false until then.
     */
    public boolean isShareHidden() {
        return shareHidden;
    }
}
