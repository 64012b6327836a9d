/*
 * Shows the user's coupons on three swipeable pages (not used, used, expired), kept in step with
 * three radio buttons that act as tabs. initViews finds the radios and the pager. loadData then
 * builds the adapter and three factory-made fragments, sets every tab count to 0, checks the first
 * tab and listens for page changes. loadData uses those views, so it must run after initViews.
 * Each fragment gets this activity as its CouponTabListener and reports counts back through
 * updateCounts, which rewrites the tab labels.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.coupon.CouponPagerAdapter;
import com.rt.market.fresh.center.coupon3.CouponFragmentFactory;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * 我的优惠券
 */
@Instrumented
public class CouponActivity extends BaseSearchActivity implements View.OnClickListener, CouponFragmentFactory.CouponTabListener {

    /**
     * Radio index and pager page match: not used is page 0, used is page 1, expired is page 2, as
     * both onClick and onPageSelected assume.
     */
    private RadioButton notUsedRadio;   // 未使用
    private RadioButton usedRadio;      // 已使用
    private RadioButton expiredRadio;   // 过期

    private CouponPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * List order must follow the same 0..2 tab order, because the adapter pages through it by
     * position.
     */
    private ArrayList<Fragment> fragments;  // 用来保存三个页面的 fragment

    /**
     * Launches the list with no extras, so it always opens on the not-used tab.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, CouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Each cast assumes the layout holds a RadioButton under that id; a missing id gives null
        // and fails at setOnClickListener below.
        notUsedRadio = (RadioButton) findViewById(R.id.rbNotUsed);
        usedRadio = (RadioButton) findViewById(R.id.rbUsed);
        expiredRadio = (RadioButton) findViewById(R.id.rbEexpired);

        notUsedRadio.setOnClickListener(this);
        usedRadio.setOnClickListener(this);
        expiredRadio.setOnClickListener(this);

        // The pager is found through contentView rather than the activity window.
        pager = (ViewPager) contentView.findViewById(R.id.coupon_pager);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.my_coupon_title));
        // The shared menu's moreBtn item is reused as the coupon-exchange entry by retitling it.
        titleBar.setMenu(R.menu.menu_more);
        MenuItem menuItem = titleBar.getMenu().findItem(R.id.moreBtn);
        menuItem.setTitle(getString(R.string.my_coupon_exchange));
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CrashTrail.getInstance().onMenuItemClickEnter(item, CouponActivity.class);
                CouponExchangeActivity.start(CouponActivity.this);
                Track track = new Track();
                track.setPage_id("34").setTrack_type("2").setPage_col("106003");
                TrackHelper.recordTrack(track);
                // Returning false leaves the click unconsumed, so normal menu handling may still
                // run after the exchange screen is started.
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The adapter must exist before initFragments, which hands the fragment list to it.
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());

        pager.setOffscreenPageLimit(2); // 3 个页面全部 off screen，所以需要把 limit 至设置为 2
        pager.setAdapter(pagerAdapter);

        pager.removeAllViews();

        // Fragments are given to the adapter only after it is attached to the pager.
        initFragments();

        // 初始的三个 tab 的优惠券数量设置为 0
        updateTabTexts(0, 0, 0);

        pager.setVisibility(View.VISIBLE);  // 将 pager 设为可见

        // 默认显示未使用页面
        notUsedRadio.setChecked(true);

        // 页面切换监听
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                CrashTrail.getInstance().onPageSelectedEnter(i, CouponActivity.class);
                // Only pages 0 to 2 move the radio selection; any other index is ignored but is
                // still tracked.
                switch (i) {
                    case 0:
                        selectTab(notUsedRadio);
                        break;
                    case 1:
                        selectTab(usedRadio);
                        break;
                    case 2:
                        selectTab(expiredRadio);
                        break;
                }
                Track track = new Track();
                // Column position is 1-based: page 0 is sent as "1" and page 2 as "3".
                track.setPage_id("34").setTrack_type("1").setPage_col("100144").setCol_position((i+1)+"");
                TrackHelper.recordTrack(track);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Listens for the named event; its onBack finishes this instance, letting another screen
        // close an open coupon list.
        subscribeEvent(new CommonBean("coupon_list_finsh"){
            @Override
            public void onBack() {
                super.onBack();
                CouponActivity.this.finish();
            }
        });
    }

    /**
     * Each position gets its own fragment, with this activity passed in so the fragment can call
     * updateCounts.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(CouponFragmentFactory.create(0, this));
        fragments.add(CouponFragmentFactory.create(1, this));
        fragments.add(CouponFragmentFactory.create(2, this));
        pagerAdapter.setFragments(fragments);
    }

    /**
     * 更新 tab 文字
     *
     * @param unusedCoupon  未使用数量
     * @param usedCoupon    以使用数量
     * @param expiredCoupon 已过期数量
     */
    public void updateTabTexts(int unusedCoupon, int usedCoupon, int expiredCoupon) {
        // Every count goes through formatCount, so large values are capped in the label text.
        String notUsedText = formatCount(unusedCoupon);
        String usedText = formatCount(usedCoupon);
        String expiredText = formatCount(expiredCoupon);

        notUsedRadio.setText(getString(R.string.my_coupon_tab_not_used, notUsedText));
        usedRadio.setText(getString(R.string.my_coupon_tab_used, usedText));
        expiredRadio.setText(getString(R.string.my_coupon_tab_expired, expiredText));
    }

    // 未使用数量
    public void updateNotUsedTab(int count) {
        String text = formatCount(count);
        notUsedRadio.setText(getString(R.string.my_coupon_tab_not_used, text));
    }

    // 已使用数量
    public void updateUsedTab(int count) {
        String text = formatCount(count);
        usedRadio.setText(getString(R.string.my_coupon_tab_used, text));
    }

    // 已过期数量
    public void updateExpiredTab(int count) {
        String text = formatCount(count);
        expiredRadio.setText(getString(R.string.my_coupon_tab_expired, text));
    }

    /**
     * 数字大于 99 的显示为 99+
     */
    private String formatCount(int count) {
        // For example, 150 gives "99+" and 99 gives "99". Zero and negative values pass through
        // unchanged, so -1 gives "-1".
        return count > 99 ? "99+" : (count + "");
    }

    /**
     * 改变 tab 选中样式
     */
    private void selectTab(RadioButton radioButton) {
        // All three are cleared before the target is checked, so exactly one tab ends up selected,
        // whatever was checked before.
        notUsedRadio.setChecked(false);
        expiredRadio.setChecked(false);
        usedRadio.setChecked(false);
        radioButton.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id = v.getId();
        // Clicking moves the pager as well. When the page actually changes, onPageSelected fires,
        // calls selectTab again and records the tab track.
        if (id == R.id.rbNotUsed) {
            selectTab(notUsedRadio);
            pager.setCurrentItem(0);

        } else if (id == R.id.rbUsed) {
            selectTab(usedRadio);
            pager.setCurrentItem(1);

        } else if (id == R.id.rbEexpired) {
            selectTab(expiredRadio);
            pager.setCurrentItem(2);

        }
    }

    @Override
    public void updateCounts(String unusedCoupon, String usedCoupon, String expiredCoupon) {
        // A count is applied only when its string is non-empty, so a fragment can refresh one tab
        // and pass empty values for the rest. The text is turned into an int by toInt with 0 as
        // the second argument; for example "120" ends up shown as 99+.
        if (!EmptyUtils.isEmpty(unusedCoupon)){
            updateNotUsedTab(ConvertUtil.getInstance().toInt(unusedCoupon,0));
        }
        if (!EmptyUtils.isEmpty(usedCoupon)){
            updateUsedTab(ConvertUtil.getInstance().toInt(usedCoupon,0));
        }
        if (!EmptyUtils.isEmpty(expiredCoupon)){
            updateExpiredTab(ConvertUtil.getInstance().toInt(expiredCoupon,0));
        }
    }

    @Override
    protected void onResume() {
        // The resume trace wraps super.onResume so the timing covers the base class work.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        Track track = new Track();
        // Runs on every resume, including the return from the exchange screen, and reports the
        // current page 1-based.
        track.setPage_id("34").setTrack_type("1").setPage_col("100144").setCol_position((pager.getCurrentItem()+1)+"");
        TrackHelper.recordTrack(track);
        ActivityInfo.endResumeTrace(getClass().getName());
    }


}
