package com.rt.market.fresh.welcome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calmebex.actogo.R;
import com.rt.market.fresh.TestApp;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.welcome.bean.GuideBean;
import com.rt.market.fresh.welcome.bean.WelcomeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** 引导页点"跳过"进入首页。 */
    @Test
    public void guidePagesLeadToTheHomePage() throws Exception {
        skipToTheHomePage(2);
    }

    /** 只有一页、带倒计时的引导页：点"跳过"进入首页，倒计时结束后不再打开首页。 */
    @Test
    public void skippingTheCountdownPageOpensTheHomePageOnce() throws Exception {
        skipToTheHomePage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** 打开 pages 页引导页，在第一页点"跳过"：打开的是首页 */
    private static void skipToTheHomePage(int pages) throws Exception {
        TestApp.startServer();
        WelcomeBean bean = new WelcomeBean();
        bean.items = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            bean.items.add(new GuideBean());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("welcomeBean", bean);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        activity.pager.getChildAt(0).findViewById(R.id.skipBtn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
