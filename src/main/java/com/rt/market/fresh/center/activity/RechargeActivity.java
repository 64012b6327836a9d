/*
 * Shows the recharge centre screen and swaps in one of two fragments depending on whether the
 * session has a token. It also builds a title-bar popup with two entries that open the coupon and
 * card screens. setupTitleBar stores the title bar and builds the popup once, and later menu
 * clicks show that popup positioned against the stored title bar. Each resume records a page-view
 * track inside a resume trace.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import lib.core.callback2.ResponseCallback;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.coupon3.RechargeBindFragment;
import com.rt.market.fresh.center.coupon3.RechargeUnbindFragment;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

@Instrumented
public class RechargeActivity extends BaseSearchActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 更多弹出框
     */
    private PopupWindow morePopup;

    /**
     * 启动充值中心Activity
     *
     * @param ctx 启动当前Activity的Context
     */
    public static void start(Context ctx) {
        // Explicit intent with no extras, so which fragment appears is decided only by the session
        // token at initViews time.
        Intent intent = new Intent(ctx, RechargeActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initViews() {
        super.initViews();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The token is read with a null callback. A non-empty token selects the bind fragment,
        // while an empty or null token selects the unbind fragment.
        if (!EmptyUtils.isEmpty(UserSession.getInstance().getToken((ResponseCallback) null))) {
            // Both branches replace the same R.id.content container, so exactly one of the two
            // fragments is hosted.
            ft.replace(R.id.content, new RechargeBindFragment());
        } else {
            ft.replace(R.id.content, new RechargeUnbindFragment());
        }
        ft.commit();
    }

    @Override
    protected void setupTitleBar(final TitleBar titleBar) {
        // Kept before calling super so showMorePopup can later read its screen position and
        // height.
        this.titleBar = titleBar;
        super.setupTitleBar(titleBar);

        titleBar.setTitle(getString(R.string.my_recharge_title));
        titleBar.inflateMenu(R.menu.menu_more);

        // The popup is created here, before the click listener is attached, so morePopup is
        // normally non-null when the menu item is tapped.
        initMorePopup();
        MenuItem item = titleBar.getMenu().findItem(R.id.moreBtn);
        item.setTitle(getString(R.string.my_recharge_query));
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                CrashTrail.getInstance().onMenuItemClickEnter(menuItem, RechargeActivity.class);
                showMorePopup();
                // Returning false means the click is not reported as consumed.
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * 初始化更多按钮弹出对话框
     */
    private void initMorePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_recharge_more, null);
        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.btns);
        // The flag makes a divider go before every item except the first. With count 2, position 0
        // adds only its item, and position 1 adds a divider and then its item.
        boolean first = false;
        // Two entries match the two branches below: position 0 is the coupon entry and every other
        // position is the card entry.
        int count = 2;
        for (int position = 0; position < count; position++) {
            View itemView = View.inflate(this, R.layout.layout_recharge_more_item, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.btn_pic);
            TextView textView = (TextView) itemView.findViewById(R.id.btn_txt);

            if (position == 0) {
                textView.setText(getString(R.string.my_recharge_coupon));
                imageView.setImageResource(R.drawable.coupon_icon_pop_right);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, RechargeActivity.class);
                        CouponActivity.start(RechargeActivity.this);
                    }
                });
            } else {
                textView.setText(getString(R.string.my_recharge_card));
                imageView.setImageResource(R.drawable.card_icon_pop_right);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, RechargeActivity.class);
                        CardActivity.start(RechargeActivity.this);
                    }
                });
            }
            // A TextView is used as a divider. Its height is 1 in LayoutParams units (pixels), it
            // fills the width and uses the line colour. One is created every pass but added only
            // after the first item.
            TextView mLine = new TextView(this);
            int lineWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            int lineHeight = 1;
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
            mLine.setLayoutParams(lineParams);
            mLine.setBackgroundDrawable(getResources().getDrawable(R.color.color_line));
            if (!first) {
                first = true;
            } else {
                llayout.addView(mLine);
            }
            llayout.addView(itemView);
        }
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Wraps its content, and the last argument makes the popup focusable.
        morePopup = new PopupWindow(view, width, height, true);
    }

    /**
     * 显示更多按钮弹框
     */
    private void showMorePopup() {
        if (morePopup != null) {
            morePopup.setFocusable(true);
            // A background together with outside-touchable lets a touch outside the popup close
            // it.
            morePopup.setOutsideTouchable(true);
            morePopup.setBackgroundDrawable(new BitmapDrawable());

            int[] location = new int[2];
            // location[1] is the title bar's top edge in screen coordinates and anchors the
            // vertical offset below.
            titleBar.getLocationOnScreen(location);

            // Stays 0 if the display lookup throws, and then the x position becomes minus 20dp in
            // pixels.
            int screenWidth = 0;

            try {
                DisplayMetrics outMetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(outMetrics);
                screenWidth = outMetrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The popup goes at x = screen width − 20dp and y = title-bar top + half its height +
            // 10dp. For example, on a 1080px-wide screen at density 3 with the bar at y=75 and
            // height 144: x = 1080−60 = 1020 and y = 75+72+30 = 177.
            morePopup.showAtLocation(titleBar, Gravity.NO_GRAVITY,
                    screenWidth - ConvertUtil.getInstance().dpToPx(this, 20.0F),
                    location[1] + titleBar.getHeight() / 2 + ConvertUtil.getInstance().dpToPx(this, 10.0F));
        }
    }

    @Override
    protected void onResume() {
        // The trace opened here is closed at the end of the method, so it spans super.onResume and
        // the track call.
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();

        // Recorded on every resume, so coming back from the coupon or card screens records the
        // page view again.
        Track track = new Track();
        track.setPage_id("36").setTrack_type("1").setPage_col("");
        TrackHelper.recordTrack(track);

        ActivityInfo.endResumeTrace(this.getClass().getName());
    }
}
