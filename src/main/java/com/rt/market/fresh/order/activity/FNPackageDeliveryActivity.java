/*
 * Shows the shipments of one order as swipeable package pages, one PackageDeliveryFragment per
 * entry in the fetched shipDsLink list. loadShipDetails reads the order ids from the launching
 * intent and asks OrderQuery for shipping details. The result fills PackagePagerAdapter and, when
 * there is more than one package, a row of RadioButton tabs inside a HorizontalScrollView. Tabs
 * and pager stay in step both ways: checking a tab moves the pager, and selecting a page checks
 * the matching tab, reloads that fragment and scrolls the tab row. loadShipDetails relies on
 * initTabsAndPager having already created the views and the adapter.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.order.bean.FNShipDetails;
import com.rt.market.fresh.order.bean.FNShipDsLink;
import com.rt.market.fresh.order.list2.PackageDeliveryFragment;
import com.rt.market.fresh.order.request.OrderQuery;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 每一个父单下面可能会有多个子单，放到不同的包裹当中，多个包裹用可滑动的tab切换
 */
@Instrumented
public class FNPackageDeliveryActivity extends BaseSearchActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra keys written by start and read back in loadShipDetails.
     */
    public static final String ORDER_ID = "orderId";
    public static final String SUBORDER_ID = "suborderId";
    public static final String DS_NO = "dsNo";
    public static final String WAYBILL_NUMBER = "waybillNumber";

    private RadioGroup tabGroup;
    private ViewPager pager;
    private PackagePagerAdapter pagerAdapter;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private HorizontalScrollView tabScrollView;
    /**
     * Starting value only; initTabsAndPager replaces it with a quarter of the screen width, which
     * the tab layout params and scrollTabIntoView both use.
     */
    private int tabWidth = 80; // 一个Tab的宽度

    /**
     * Built when the activity is constructed, bound to this activity, and cancelled in onDestroy.
     */
    private OrderQuery presenter = new OrderQuery(this);

    /**
     * 启动到此页面
     *
     * @param context
     * @param orderId  父单号
     * @param subId    子单号
     * @param dsNo     目的地配送单子单Id
     */
    public static void start(Context context, String orderId, String subId, int dsNo) {
        Intent intent = new Intent(context, FNPackageDeliveryActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(SUBORDER_ID, subId);
        // This entry point always sends an empty waybill number, which is passed on unchanged to
        // the ship detail request.
        intent.putExtra(WAYBILL_NUMBER, "");
        // A dsNo of 0 makes fetchShipDetails return without sending a request.
        intent.putExtra(DS_NO, dsNo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fn_package_delivery;
    }

    @Override
    protected void initViews() {
        initTabsAndPager();
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadShipDetails();
    }

    @Override
    protected void onResume() {
        // Monitoring trace calls bracket super.onResume so the resume is timed as one step.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        super.setupTitleBar(bar);
        bar.setTitle(R.string.delivery_fn_title);
    }

    private void initTabsAndPager() {
        tabGroup = (RadioGroup) findViewById(R.id.tabBar);
        pager = (ViewPager) findViewById(R.id.pager);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.scroll);

        pagerAdapter = new PackagePagerAdapter();
        pager.setAdapter(pagerAdapter);

        tabGroup.setOnCheckedChangeListener(this);
        pager.setOnPageChangeListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide screen gives tabWidth 270, so exactly four tabs fill the
        // width, matching the window of 4 in scrollTabIntoView.
        tabWidth = dm.widthPixels / 4;
    }

    private void loadShipDetails() {
        // The tab bar stays hidden unless buildTabs finds more than one package.
        hideTabs();

        String orderId = getIntent().getStringExtra(ORDER_ID);
        String subOrderId = getIntent().getStringExtra(SUBORDER_ID);
        // Defaults to 0 when the extra is absent, which makes fetchShipDetails return early.
        int dsNo = getIntent().getIntExtra(DS_NO, 0);
        String waybillNumber = getIntent().getStringExtra(WAYBILL_NUMBER);
        LoadingManager.getInstance().show(FNPackageDeliveryActivity.this, 0);
        // The callback takes one of two paths, depending on whether the response's shipList is
        // empty.
        fetchShipDetails(orderId, subOrderId, dsNo,waybillNumber, new ShipDetailsCallback() {
            @Override
            public void onDetails(FNShipDetails details) {
                // Only the first page receives the fetched details directly; the other pages get
                // their ids and load for themselves.
                pagerAdapter.fillFragments(false, details);
                buildTabs(details);
                // check(0) is delayed until the next layout pass, after the new tabs have been
                // added. The listener removes itself so it runs only once. Tab ids equal page
                // indexes, so checking id 0 sends the pager to page 0 through onCheckedChanged.
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabGroup.check(0);
                        tabGroup.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    }
                };

                tabGroup.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onError(String errorDesc) {

            }

            @Override
            public void onEmptyDetails(FNShipDetails details) {
                // Same as onDetails, but the fragments are built with showError set because
                // shipList came back empty.
                pagerAdapter.fillFragments(true, details);
                buildTabs(details);
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tabGroup.check(0);
                        tabGroup.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    }
                };
                tabGroup.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onFinish() {

            }

        });
    }

    /**
     * Tabs are built only when there are two or more links. With zero or one link, no buttons are
     * added and the tab bar stays hidden.
     */
    private void buildTabs(FNShipDetails details) {
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.MATCH_PARENT);
        if (EmptyUtils.isEmpty(details.shipDsLink)) {
        } else {
            int num = details.shipDsLink.size();
            if(num==1){
            }else{
                for (int i = 0; i < num; i++) {
                    FNShipDsLink fnShipDsLink = details.shipDsLink.get(i);
                    RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.layout_fn_delivery_tab_button, null);
                    // Using the index as the view id lets onCheckedChanged use the checked id
                    // directly as the pager position.
                    rb.setId(i);
                    // Labels count from 1, so the third link is shown as package 3.
                    rb.setText(getString(R.string.my_order_detail_fn_package_num, i + 1));
                    tabGroup.addView(rb, lp);
                }
                showTabs();
            }
        }


    }


    private void hideTabs() {
        tabGroup.setVisibility(View.GONE);
    }

    private void showTabs() {
        tabGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 获取发货信息
     * @param orderId 父订单号
     * @param subOrderId 子订单号
     * @param dsNo 目的地配送单号
     * @param callback
     */
    public void fetchShipDetails(String orderId, String subOrderId, int dsNo,String waybillNumber, final ShipDetailsCallback callback) {
        // Returns without calling any callback when an id is empty or dsNo is 0.
        if (EmptyUtils.isEmpty(orderId) || EmptyUtils.isEmpty(subOrderId) || dsNo == 0) {
            return;
        }

        if (presenter == null) {
            return;
        }

        presenter.getShipDetail(orderId, subOrderId, dsNo,waybillNumber, new ResponseCallback() {

            @Override
            public void onSucceed(int reqType, Object data) {
                handleDetails(reqType, (FNShipDetails) data);
            }

            public void handleDetails(int reqType, FNShipDetails details) {
                super.onSucceed(reqType, details);
                // A null result or a null callback is reported as a failed fetch. Otherwise, an
                // empty shipList goes to onEmptyDetails and anything else goes to onDetails.
                if (details != null && callback != null) {
                    if (EmptyUtils.isEmpty(details.shipList)) {
                        callback.onEmptyDetails(details);
                    } else {
                        callback.onDetails(details);
                    }
                } else {
                    ToastUtil.showShort(R.string.delivery_fn_get_ship_failed);
                    if (callback != null) {
                        callback.onError(getString(R.string.delivery_fn_get_ship_failed));
                    }
                }
            }

            @Override
            public void onFailed(int reqType, int errType, String errorDesc) {
                super.onFailed(reqType, errType, errorDesc);
                ToastUtil.showShort(errorDesc);
                callback.onError(errorDesc);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                // Hides the loading indicator shown in loadShipDetails, whether the request
                // succeeded or failed.
                LoadingManager.getInstance().setVisible(FNPackageDeliveryActivity.this, false);
                callback.onFinish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding request so that its callbacks do not run after the activity is
        // destroyed.
        if (!EmptyUtils.isEmpty(presenter)) {
            presenter.cancel();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        group.check(checkedId);
        // checkedId is a page index, because buildTabs gave each tab its position as its id.
        pager.setCurrentItem(checkedId);
    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position,this);
        // The listener is detached while the tab is checked, so the check does not re-enter
        // onCheckedChanged and call setCurrentItem a second time.
        tabGroup.setOnCheckedChangeListener(null);
        tabGroup.check(position);
        tabGroup.setOnCheckedChangeListener(FNPackageDeliveryActivity.this);
        ((PackageDeliveryFragment) pagerAdapter.getItem(position)).reload();
        scrollTabIntoView(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 控制 rb 显示在合适的位置
     *
     * @param position 当前位置
     */
    public void scrollTabIntoView(int position) {
        // Worked example with tabWidth 270: for position 5, left is 1350. With scrollX 0, 1350 >=
        // 0 + 1080, so the view scrolls to 1350 - 810 = 540 and tab 5 becomes the rightmost of
        // four visible tabs. For position 1 at scrollX 540, left 270 < 540, so the view scrolls
        // left to 270.
        final int window = 4;
        int left = tabWidth * position;
        int currentLeftEdge = tabScrollView.getScrollX();
        if (left < currentLeftEdge) {
            tabScrollView.smoothScrollTo(left, 0);
        } else if (left >= currentLeftEdge + tabWidth * window) {
            tabScrollView.smoothScrollTo(left - tabWidth * (window - 1), 0);
        }
    }

    /**
     * Keeps its own list of fragments, and getItem returns those same instances instead of
     * creating new ones.
     */
    private class PackagePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<PackageDeliveryFragment> fragments = new ArrayList<>();

        public PackagePagerAdapter() {
            super(getSupportFragmentManager());
        }

        public void fillFragments(boolean showError, FNShipDetails details) {
            // Setting the offscreen limit to the package count keeps every page alive, so swiping
            // back does not recreate a fragment.
            pager.setOffscreenPageLimit(details.shipDsLink.size());
            int i = 0;
            for (FNShipDsLink link : details.shipDsLink) {
                PackageDeliveryFragment fm = new PackageDeliveryFragment();
                if (i == 0) {
                    fm.setShipResult(showError, false, details, link);
                } else {
                    fm.setShipParams(link.orderId, link.subOrdersId, link.dsNo,link.waybillNumber);
                }

                // The list is only ever appended to, and the page count follows its size.
                fragments.add(fm);
                ++i;
            }

            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Results from fetchShipDetails. onDetails and onEmptyDetails are chosen by whether shipList
     * is empty; onFinish follows the response's finish step.
     */
    public interface ShipDetailsCallback {
        public void onDetails(FNShipDetails details);

        public void onError(String errorDesc);

        public void onFinish();

        public void onEmptyDetails(FNShipDetails detailse);
    }
}
