package com.rt.market.fresh.search.activity;

import static com.rt.market.fresh.TestApp.findText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import lib.component.ptr.PullToRefreshRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class MarketingActivityTest {

    /** 首页点“满减活动”图标打开活动页，点两下排序栏的“价格”：商品按价格从高到低排。 */
    @Test
    public void sortsTheCampaignGoodsByPrice() throws Exception {
        TestApp.startServer();
        MainActivity main = TestApp.startMain(TestApp.PUDONG);
        RecyclerView home = ((PullToRefreshRecyclerView) main.findViewById(R.id.prv_home_content)).getRefreshableView();
        ((View) findText(home, "满减活动").getParent()).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MarketingActivity activity = Robolectric.buildActivity(MarketingActivity.class, intent).setup().get();
        TestApp.settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_marketing);
        for (int tap = 0; tap < 2; tap++) {
            ((View) findText(list, "价格").getParent()).performClick();
            TestApp.settle();
        }
        String text = TestApp.screenText(list);
        assertTrue(text.indexOf("赣南脐橙 2.5kg") >= 0 && text.indexOf("赣南脐橙 2.5kg") < text.indexOf("烟台红富士苹果 1kg"));
    }
}
