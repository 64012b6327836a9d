/*
 * Shows a swipeable guide built from a WelcomeBean passed in the launching Intent, with a dot
 * indicator that follows the pager. It opens the homepage when the user drags beyond the last
 * page. initViews reads welcomeBean, so parseIntent must have stored it first. Three flags are
 * shared with the page listener: whether the last page is selected, whether a drag is in progress,
 * and a one-shot guard against navigating twice.
 */
package com.rt.market.fresh.welcome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.welcome.bean.GuideBean;
import com.rt.market.fresh.welcome.bean.WelcomeBean;
import com.rt.market.fresh.welcome.guide.GuidePagerAdapter;

import lib.core.bean.TitleBar;

@Instrumented
public class GuideActivity extends BaseSearchActivity {

    public ViewPager pager;
    public BannerIndicatorView indicator;
    private WelcomeBean welcomeBean;
    private boolean isLastPageSelected = false;
    private boolean isPageDragging = false;
    private boolean canNavigate = true;

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent lastIntent) {
        super.parseIntent(savedInstanceState, lastIntent);
        // Nothing else in the activity sets welcomeBean, so initViews needs this extra to be
        // present.
        welcomeBean = lastIntent.getParcelableExtra("welcomeBean");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        pager = (ViewPager) findViewById(R.id.welcomePager);
        indicator = (BannerIndicatorView) findViewById(R.id.welcomeIndicator);
        int size = welcomeBean.items.size();
        // A lone item takes the bean-level second value when that value is nonzero; for example,
        // one item with second 3 gets item.second = 3. Lists with more than one item keep their
        // own values.
        if(size == 1 && welcomeBean.second != 0) {
            GuideBean item = welcomeBean.items.get(0);
            item.second = welcomeBean.second;
        }
        // With only one page there is nothing to switch between, so the dots are hidden.
        if(size == 1) {
            indicator.setVisibility(View.GONE);
        }
        final GuidePagerAdapter adapter = new GuidePagerAdapter(this, welcomeBean.items);
        pager.setAdapter(adapter);
        // One dot per item, with dot 0 selected to match the pager's first page.
        indicator.setDotCount(size);
        indicator.setDotSelected(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // swiping past the last page opens the homepage once
                if(isLastPageSelected && isPageDragging && positionOffsetPixels == 0 && canNavigate) {
                    // The guard is cleared before navigating, so further scroll callbacks in the
                    // same drag cannot open the homepage again.
                    canNavigate = false;
                    openHomepage();
                }
            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, GuideActivity.class);
                indicator.setDotSelected(position);
                // With 3 pages, the last index is 2, so only position 2 sets the flag; moving back
                // to any earlier page clears it.
                isLastPageSelected = (position == adapter.getCount() - 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only an active drag counts, so settling or idle states clear the flag.
                isPageDragging = (state == ViewPager.SCROLL_STATE_DRAGGING);
            }
        });
    }

    private void openHomepage() {
        // Navigates through the JsBridge URL handler and then finishes, so the guide is removed
        // once the homepage opens.
        new JsBridge().handleUrl("actogo://homepage?isrefresh=1");
        finish();
    }

}
