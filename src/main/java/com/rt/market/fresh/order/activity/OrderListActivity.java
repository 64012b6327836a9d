/*
 * Shows the user's orders as a pager of OrderListFragment pages, either four tabbed pages (all,
 * waiting payment, waiting send, waiting take) or, for the refund type, one untabbed page. Intent
 * extras read in parseIntent pick the mode and starting page, and an order id forces the
 * all-orders mode and opens that order's detail once data loads. The inner adapter caches each
 * page's fragment in an array. Event handlers, setDots, refreshPages and onRestart reach pages
 * through that array or getItem. Events subscribed in loadData either mark payment finished, so
 * the next onResume closes the screen, or push a cancelled order into the first two tabs.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.bean.DotInfo;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.list2.OrderListFragment;
import com.rt.market.fresh.order.widget.NoScrollViewPager;
import com.rt.market.fresh.order.widget.OrderTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import lib.core.bean.TitleBar;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

@Instrumented
public class OrderListActivity extends AccountOutActivity implements OrderTabLayout.TabSelectListener {
    public static final String  TAG = OrderListActivity.class.getName();
    /**
     * The value under this key is one of the TYPE_ constants; in tabbed mode it is also used as
     * the tab and page index, so TYPE_ALL to TYPE_WAIT_TAKE must stay 0 to 3 in tab order.
     */
    public static final String  KEY_TYPE = "type";
    private static final String EXTRA_ORDER_ID     = "orderId";
    public static final int     TYPE_ALL              = 0;
    public static final int     TYPE_WAIT_PAY          = 1;
    public static final int     TYPE_WAIT_SEND           = 2;
    public static final int     TYPE_WAIT_TAKE         = 3;
    /**
     * Refund has no tab of its own; this type switches the screen to its single-page mode.
     */
    public static final int     TYPE_REFUND        = 4;

    /**
     * Starts as the requested type, then follows the selected tab, and onRestart uses it as a page
     * index.
     */
    private int currentType;
    private String orderId;
    private OrderTabLayout tabLayout;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Set only through launchByOrderId and consumed once in onRestart.
     */
    private boolean needRefresh;
    private HashMap<String, String> order;

    /**
     * Indexed by DotInfo.type; null in refund mode until setDots sizes it to the adapter count.
     */
    private boolean[] dotStates;
    private boolean paymentFinished = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        needRefresh = intent.getBooleanExtra("needRefresh", false);
        // May be null when the extra is absent; only the refund page receives it.
        order = (HashMap<String,String>) intent.getSerializableExtra("order");
        currentType = intent.getIntExtra(KEY_TYPE, TYPE_ALL);
        // Any non-empty order id overrides the requested type, so the all-orders tabs sit behind
        // the detail screen opened in loadData.
        if (!EmptyUtils.isEmpty(orderId)) {
            currentType = TYPE_ALL;
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // Runs after parseIntent, so currentType already holds the final type; non-refund titles
        // depend on the partner channel flag.
        if (currentType == TYPE_REFUND){
            titleBar.setTitle(getString(R.string.order_list_title_refund));
        }else {
            if (AppConfig.getInstance().isPartnerChannel()) {
                titleBar.setTitle(getString(R.string.order_list_title_fn));
            } else {
                titleBar.setTitle(getString(R.string.order_list_title_def));
            }
        }

        addHomeButton((ViewGroup)titleBar);
    }

    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = (OrderTabLayout)findViewById(R.id.ot_order_list_tab);
        NoScrollViewPager viewPager = (NoScrollViewPager)findViewById(R.id.vp_order_list_pager);
        // Swiping is disabled, so pages change only through the tab layout.
        viewPager.setNoScroll(true);

        if (currentType == TYPE_REFUND){
            tabLayout.setVisibility(View.GONE);
            pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(),TYPE_REFUND);
            viewPager.setAdapter(pagerAdapter);
        }else {
            // A limit of 4 covers the other three pages, so all four fragments stay alive and
            // their array slots stay filled.
            viewPager.setOffscreenPageLimit(4);
            tabLayout.setVisibility(View.VISIBLE);
            String[] titles = new String[]{
                    getString(R.string.order_list_tab_all),
                    getString(R.string.order_list_tab_pay),
                    getString(R.string.order_list_tab_send),
                    getString(R.string.order_list_tab_take)
            };
            // One flag per tab (4), so any DotInfo.type passed to setDots must be 0 to 3.
            dotStates = new boolean[titles.length];
            pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            tabLayout.setOnTabSelectListener(this);
            // Called after setViewPager so the pager exists; the type value selects the page with
            // the same index.
            tabLayout.setCurrentTab(currentType);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (!EmptyUtils.isEmpty(orderId)) {
            //传入订单号时直接打开该订单详情
            OrderDetailActivity.start(this, orderId);
        }
        subscribeEvent(new CommonBean("PAYMENT_FINISH_TAG") {
            @Override
            public void onLoadFinish() {
                super.onLoadFinish();
                // A count above 1 means tabbed mode; in refund mode the payment event does
                // nothing.
                if (pagerAdapter.getCount() > 1) {
                    paymentFinished = true;
                }
            }
        });
        subscribeEvent(new CommonBean("ORDER_CANCEL_TAG") {
            @Override
            public void updateOrder(String orderId, OrderList orderList) {
                super.updateOrder(orderId, orderList);
                // getItem creates missing fragments, so both casts get a page; the all tab takes
                // the new list and the waiting-payment tab drops the cancelled order.
                if (pagerAdapter.getCount() > 1) {
                    ((OrderListFragment)pagerAdapter.getItem(0)).showOrderList(orderList);
                    ((OrderListFragment)pagerAdapter.getItem(1)).removeOrder(orderId);
                }
            }
        });
    }

    private void addHomeButton(ViewGroup titleBar) {
        // A 44 dp square touch target, converted to pixels for the layout params.
        int buttonSize = ConvertUtil.getInstance().dpToPx(this, 44.0F);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(buttonSize, buttonSize);
        params.gravity = Gravity.RIGHT;
        ImageButton button = new ImageButton(this);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setImageResource(R.drawable.homepage);
        button.setContentDescription(getString(R.string.tab_name_home));
        TypedValue outValue = new TypedValue();
        // Resolves the theme's borderless ripple attribute and uses its resource id as the button
        // background.
        getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        button.setBackgroundResource(outValue.resourceId);
        titleBar.addView(button, params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click for the crash trail before leaving for the home tab.
                CrashTrail.getInstance().onClickEventEnter(v, OrderListActivity.class);
                MainActivity.startHomeTab(OrderListActivity.this);
            }
        });
    }

    public void setDots(ArrayList<DotInfo> dots) {
        // A null or empty list leaves the current dots unchanged.
        if (!EmptyUtils.isEmpty(dots)) {
            if (dotStates == null) {
                dotStates = new boolean[pagerAdapter.getCount()];
            }
            int size = dots.size();
            for (int i = 0; i < size; i ++) {
                DotInfo dot = dots.get(i);
                // Each entry sets or clears one tab's flag, e.g. type 1 with number 3 sets
                // dotStates[1] true, and number 0 clears it; later entries with the same type win.
                dotStates[dot.type] = (dot.number > 0);
            }
            tabLayout.setDot(dotStates);
        }
    }

    public void refreshPages() {
        // Skipped in refund mode; reads the array directly, so only pages already created are
        // cleared.
        if (pagerAdapter.getCount() > 1) {
            for (OrderListFragment fragment : pagerAdapter.fragments) {
                if (fragment == null) continue;
                fragment.clearList();
            }
        }
    }

    @Override
    protected void onResume() {
        //搜集性能监控的Activity每次onResume用时
        ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
        super.onResume();
        // Set by the payment event; closing here drops the stale list once the user returns.
        if (paymentFinished) {
            finish();
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRefresh) {
            needRefresh = false;
            int count = pagerAdapter.getCount();
            // Restricted to tabbed mode, with currentType bounded by the count, e.g. currentType 2
            // and count 4 refreshes the waiting-send page.
            if (count > 1 && count > currentType) {
                ((OrderListFragment) pagerAdapter.getItem(currentType)).refreshList();
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Keeps currentType matching the visible tab so onRestart refreshes the right page.
        currentType = position;
    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Holds one fragment slot per page; slots fill lazily in getItem or from instantiateItem.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private static final int NO_TYPE = -1;
        private OrderListFragment[] fragments;
        private String[] titles;
        private int pageType = NO_TYPE;

        public OrderPagerAdapter(FragmentManager fm, int type) {
            super(fm);
            // Refund mode has exactly one page and no titles.
            this.fragments = new OrderListFragment[1];
            this.pageType = type;
        }


        public OrderPagerAdapter(FragmentManager fm, String[] strings) {
            super(fm);
            this.fragments = new OrderListFragment[strings.length];
            this.titles = strings;
            pageType = NO_TYPE;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages instead
            // of reusing them.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a fragment only once per slot; tabbed positions above 3, or a non-refund
            // pageType in single-page mode, leave the slot null and return null.
            if (fragments[position] == null) {
                if (titles != null && pageType == NO_TYPE) {
                    switch (position) {
                        case 0:
                            fragments[position] = new OrderListFragment();
                            fragments[position].setOrderType(TYPE_ALL);
                            break;
                        case 1:
                            fragments[position] = new OrderListFragment();
                            fragments[position].setOrderType(TYPE_WAIT_PAY);
                            break;
                        case 2:
                            fragments[position] = new OrderListFragment();
                            fragments[position].setOrderType(TYPE_WAIT_SEND);
                            break;
                        case 3:
                            fragments[position] = new OrderListFragment();
                            fragments[position].setOrderType(TYPE_WAIT_TAKE);
                            break;
                    }
                }else {
                    switch (pageType){
                        case TYPE_REFUND:
                            fragments[position] = new OrderListFragment();
                            fragments[position].setOrderType(TYPE_REFUND);
                            // Passes the map from the intent, which may be null.
                            fragments[position].setExtraParams(order);
                            break;
                    }
                }
            }
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Single-page mode has no titles, so its page title is empty.
            return (titles != null) ? titles[position] : "";
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // After state restore the base adapter can hand back an existing fragment without
            // calling getItem; storing it keeps the array pointing at the live page.
            fragments[position] = (OrderListFragment) item;
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Also sets needRefresh, so coming back from the detail screen refreshes the current tab once.
     */
    public static void launchByOrderId(Context context, String orderId) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra("needRefresh", true);
        context.startActivity(intent);
    }

    public static void launchByType(Context context, int type){
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * The map travels as a serializable extra; only the refund page reads it.
     */
    public static void launchByTypeAndOrder(Context context, int type, HashMap<String, String> order){
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

}
