/*
 * Shows the gift goods of a buy-and-get-gift offer as a horizontal list over a transparent status
 * bar, and closes with a slide-down exit animation. The offer arrives as a serializable intent
 * extra in parseIntent, which must run before initViews because the adapter is built from it.
 * Tapping a gift opens its detail page and records a click track. Tapping the content area or the
 * close button goes back.
 */
package com.rt.market.fresh.search.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.GiftAdapter;
import com.rt.market.fresh.search.bean.ActivityInfo;
import com.rt.market.fresh.search.bean.GiftInfo;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.util.ConvertUtil;

/**
 * 营销买赠底部商品列表点击跳出页
 */
@Instrumented
public class MarketingBottomGiftActivity extends BaseSearchActivity {

    /**
     * Intent extra key under which the caller passes the serializable ActivityInfo; it is read
     * back in parseIntent.
     */
    public static final String EXTRA_GIFT_INFO = "GIFT_INFO";

    private ActivityInfo activityInfo;
    private RecyclerView giftList;
    private GiftAdapter giftAdapter;
    private RelativeLayout contentLayout;
    private ImageButton closeButton;

    @Override
    protected void parseIntent(Bundle intentExtras, Intent intent) {
        super.parseIntent(intentExtras, intent);
        // Stays null when the extra is absent, and GiftAdapter then receives null.
        activityInfo = (ActivityInfo) getIntent().getSerializableExtra(EXTRA_GIFT_INFO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marketing_gift_show;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        // Called before the views are looked up, so the window flags are set while the content is
        // first laid out.
        setStatusBarTransparent(this);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        giftList = (RecyclerView) findViewById(R.id.bottom_gift_rv);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        giftAdapter = new GiftAdapter(this, activityInfo);

        giftList.setLayoutManager(layoutManager);
        // Gives each gift 25 dp of right spacing, converted to pixels for the current screen
        // density.
        giftList.addItemDecoration(new ItemSpaceDecoration(ConvertUtil.getInstance().dpToPx(getApplicationContext(), 25.0F)));
        giftList.setAdapter(giftAdapter);

        giftAdapter.setOnGiftClickListener(new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(GiftInfo gift) {
                //点击跳转至商品详情页
                DetailActivity.start(MarketingBottomGiftActivity.this, gift.goodsId);
                // Fixed track values: type "2", page "13", column "100011". Position -1 and null
                // content make trackClick skip those two fields.
                trackClick("2", "13", "100011", -1, null);
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MarketingBottomGiftActivity.class);
                // Tapping anywhere on the content layout closes the page just as the close button
                // does.
                back();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MarketingBottomGiftActivity.class);
                back();
            }
        });
    }

    @Override
    public void back() {
        super.back();
        // Runs after super.back() so the slide_out_to_bottom exit animation replaces the default.
        // The enter animation 0 means the screen revealed underneath does not animate.
        overridePendingTransition(R.anim.slide_out_to_bottom, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the framework's back handling so the same slide-down exit animation is
        // applied.
        back();
    }

    /**
     * 将状态栏设置为透明
     *
     * @param activity from which the status bar shall be changed
     */
    public static void setStatusBarTransparent(Activity activity) {
        try {
            // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices and a
            // null activity are left unchanged.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                //由窗口绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //状态栏颜色设为透明
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            // Any failure while changing the window is printed and ignored, so the page still
            // opens with the default status bar.
            e.printStackTrace();
        }
    }

    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        private int spaceSize;

        public ItemSpaceDecoration(int spaceSize) {
            this.spaceSize = spaceSize;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only items whose item id, as reported by the parent RecyclerView, is not 0 get the
            // right-hand gap; an item reporting id 0 gets no extra offset.
            if (parent.getChildItemId(view) != 0L) {
                outRect.right = spaceSize;
            }
        }
    }

    /**
     * 点击事件上报
     */
    private void trackClick(String trackType, String pageId, String pageCol, int position, String colPosContent) {
        Track track = new Track();
        track.setTrack_type(trackType)
                .setPage_id(pageId)
                .setPage_col(pageCol);
        // -1 is the sentinel for no position, so col_position is left unset.
        if (position != -1) {
            track.setCol_position(String.valueOf(position));
        }
        if (colPosContent != null) {
            track.setCol_pos_content(colPosContent);
        }
        TrackHelper.recordTrack(track);
    }
}
