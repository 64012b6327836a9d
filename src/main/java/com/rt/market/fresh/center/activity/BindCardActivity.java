/*
 * Hosts the three member-card binding tabs (member, phone and id) in a TabLayout whose custom tab
 * views drive a NoScrollViewPager. Tabs are created in order with the first one highlighted, and
 * the pager adapter is sized from the resulting tab count. The pager and tab bar are then linked
 * both ways: page changes select tabs, and tab selection sets the page, recolors every tab view
 * and records a track event.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.a.m.BindCardPagerAdapter;
import com.rt.market.fresh.order.widget.NoScrollViewPager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.binding.annotation.BindId;
import lib.core.bean.TitleBar;

/**
 * 绑定会员卡页面
 */
public class BindCardActivity extends BaseSearchActivity {

    /**
     * Tab indices in the order initViews adds the tabs; a track position is the index plus one.
     */
    public static final int TAB_MEMBER = 0;
    public static final int TAB_PHONE = 1;
    public static final int TAB_ID = 2;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindCardActivity.class);
        context.startActivity(intent);
    }

    //-----------------------------------------------views----------------------------------------------//
    @BindId(R.id.tab_bind_card)
    public TabLayout tabLayout;
    @BindId(R.id.vp_bind_card)
    public NoScrollViewPager viewPager;

    //---------------------------------------------------variable declaration------------------------------------------------//
    private List<View> tabViews = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_card;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.bind_card_title));
    }

    @Override
    protected void initViews() {
        super.initViews();
        addTab(getString(R.string.bind_card_tab_member),true);
        addTab(getString(R.string.bind_card_tab_phone),false);
        addTab(getString(R.string.bind_card_tab_id),false);

        // Created after the three addTab calls, so the adapter receives a count of 3.
        BindCardPagerAdapter pagerAdapter = new BindCardPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackTabSelected(String.valueOf(tab.getPosition()+1));
                viewPager.setCurrentItem(tab.getPosition());
                // tabViews holds the custom views in the order the tabs were added, so index i
                // matches tab position i. The selected view gets the main color and a visible
                // indicator, and the others get grey and an invisible indicator that still keeps
                // its space.
                for (int i = 0; i < tabViews.size(); i++) {
                    View view = tabViews.get(i);
                    if (view == null) {
                        // A null entry stops the loop, leaving any later tab views as they were.
                        break;
                    }
                    TextView nameTextView = (TextView) view.findViewById(R.id.tab_item_text);
                    View indicator = view.findViewById(R.id.tab_item_indicator);
                    if (i == tab.getPosition()) {
                        nameTextView.setTextColor(getResources().getColor(R.color.color_main));
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        nameTextView.setTextColor(getResources().getColor(R.color.color_medium_grey));
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The selection listener is attached only after the tabs exist, so the first tab's initial
        // state is tracked here directly as position "1".
        trackTabSelected(String.valueOf(TAB_MEMBER+1));
    }


    public void addTab(String newTab, boolean selected) {
        tabTitles.add(newTab);
        // Inflated without a parent, then set as the tab's custom view. The title color and
        // indicator are set here because the selection listener is not yet attached when initViews
        // adds the tabs.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_bindcard_item_layout, null);
        View indicator = view.findViewById(R.id.tab_item_indicator);
        TextView nameTextView = (TextView) view.findViewById(R.id.tab_item_text);
        nameTextView.setText(newTab);
        nameTextView.setTextColor(getResources().getColor(selected ? R.color.color_main : R.color.color_medium_grey));
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        tabViews.add(view);
        TabLayout.Tab tab =  tabLayout.newTab().setCustomView(view);
        tabLayout.addTab(tab);
    }


    public void onPageReady() {

    }
    /**
     * Finishes this activity; it is public so code holding a reference to the activity can close
     * the page.
     */
    public void closePage() {
        finish();
    }

    /**
     * Click track on page 94 whose col_position is the 1-based tab number, e.g. selecting the
     * phone tab (index 1) sends "2".
     */
    private void trackTabSelected(String col_position) {
        Track track = new Track();
        track.setTrack_type("2")
                .setPage_id("94")
                .setPage_col("")
                .setCol_position(col_position);
        TrackHelper.recordTrack(track);
    }
}
