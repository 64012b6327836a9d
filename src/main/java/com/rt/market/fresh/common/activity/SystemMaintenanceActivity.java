/*
 * Shown while the system is under maintenance: it lists the SystemMaintenance details passed in
 * the intent and blocks the back key. Both a pull-to-refresh and each return to the foreground
 * call loadHomeAndEnter. That method drops the app context and refreshes the config, and on
 * success opens MainActivity and finishes. Nothing leaves the screen until a refresh succeeds.
 */
package com.rt.market.fresh.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.maintenance.SystemMaintenanceAdapter;
import com.rt.market.fresh.common.bean.SystemMaintenance;
import com.rt.market.fresh.common.view.ptr.TextPtrHeader;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.component.ptr.PullToRefreshBase;
import lib.component.ptr.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;

@Instrumented
public class SystemMaintenanceActivity extends BaseSearchActivity {


    /**
     * The only way for the user to retry leaving maintenance.
     */
    public PullToRefreshRecyclerView pullToRefreshView;
    private SystemMaintenance maintenance;

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(this.getResources().getString(R.string.app_name));
        // Removing the navigation icon leaves no back arrow in the title bar.
        titleBar.setNavigationIcon(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_maintenance;
    }

    @Override
    protected void initViews() {
        super.initViews();

        pullToRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefresh);
        // Only pulling down from the top triggers a refresh, and the list can still scroll while a
        // refresh is running.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                loadHomeAndEnter();
            }
        });
        pullToRefreshView.setCustomHead(new TextPtrHeader());
        RecyclerView maintenanceView = (RecyclerView) pullToRefreshView.getRefreshableView();
        maintenanceView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the maintenance object read from the intent in parseIntent.
        SystemMaintenanceAdapter adapter = new SystemMaintenanceAdapter(this, maintenance);
        maintenanceView.setAdapter(adapter);
    }

    @Override
    protected void parseIntent(Bundle s, Intent intent) {
        super.parseIntent(s, intent);
        // The extra "systemMaintenance" holds the serialized details shown in the list.
        maintenance = (SystemMaintenance) intent.getSerializableExtra("systemMaintenance");
    }

    /**
     * Clears the AppContext singleton so it is built again, then refreshes the app config. Only
     * success is handled, so after a failure the screen stays and the pull spinner keeps running.
     */
    private void loadHomeAndEnter() {
        // 清除应用上下文
        AppContext.setInstance(null);
        // 刷新应用配置
        AppConfig.getInstance().refresh(new ResponseCallback() {
            @Override
            public void onSucceed(
                    int what, Object feedback) {

                // Stops the pull spinner before leaving, but only if a pull started this refresh.
                if (pullToRefreshView != null && pullToRefreshView.isRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }

                // start home page
                Intent home = new Intent(
                        SystemMaintenanceActivity.this, MainActivity.class);
                startActivity(home);
                finish();
            }
        });
    }

    /**
     * Each time the activity returns to the foreground it tries again to leave maintenance, even
     * with no pull.
     */
    @Override
    protected void onForegrounded() {
        super.onForegrounded();
        loadHomeAndEnter();
    }

    /**
     * Left empty without calling super, so back presses are ignored.
     */
    @Override
    public void onBackPressed() {
        // 维护期间屏蔽返回键
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity also ends any refresh in progress.
        if (pullToRefreshView != null && pullToRefreshView.isRefreshing()) {
            pullToRefreshView.onRefreshComplete();
        }
    }
}
