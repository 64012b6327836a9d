package com.rt.market.fresh.common.activity;

import static com.rt.market.fresh.common.CommonTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.common.CommonTests;
import com.rt.market.fresh.common.bean.SystemMaintenance;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.component.ptr.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemMaintenanceActivityTest {

    /** 维护页显示后台给的维护说明与时间，不能返回；下拉刷新后重新进入首页 */
    @Test
    public void showsTheMaintenanceAndReentersHomeOnRefresh() throws Exception {
        CommonTests.serve();
        SystemMaintenance maintenance = new SystemMaintenance();
        maintenance.systemMaintenanceMsg = "系统升级维护中，请稍后再来";
        maintenance.time = "02:00-04:00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMaintenanceActivity.class)
                .putExtra("systemMaintenance", maintenance);
        SystemMaintenanceActivity page = Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();

        PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) page.findViewById(R.id.pullToRefresh);
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        View item = ((RecyclerView) pull.getRefreshableView()).getChildAt(0);
        assertEquals("系统升级维护中，请稍后再来", ((TextView) item.findViewById(R.id.systemMaintenanceMsg)).getText().toString());
        assertEquals("02:00-04:00", ((TextView) item.findViewById(R.id.systemMaintenanceTime)).getText().toString());

        page.onBackPressed();
        assertFalse(page.isFinishing());

        TestApp.pull(pull, pull.getHeaderLayout().getLayoutParams().height * 3);
        started(MainActivity.class);
        assertTrue(page.isFinishing());
    }
}
