package com.rt.market.fresh.common.activity;

import static com.rt.market.fresh.common.CommonTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.CommonTests;
import com.rt.market.fresh.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.core.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ChangeEnvironmentActivityTest {

    /** 切到测试环境：记住所选环境，接口改指该环境的服务器，重新打开首页 */
    @Test
    public void switchesToTheBetaEnvironment() throws Exception {
        System.setProperty("actogo.server.Beta", CommonTests.serve() + "/beta");
        UserSession.getInstance().setGuid((String) null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeEnvironmentActivity.class);
        final ChangeEnvironmentActivity page = Robolectric.buildActivity(ChangeEnvironmentActivity.class, intent).setup().get();
        try {
            page.betaBtn.performClick();
            await(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent home = shadowOf(page).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(1, home.getIntExtra("force_refresh", 0));
            assertEquals("Beta", Preferences.getInstance().getString2("CURRENT_EVN"));
            assertTrue(AppContext.getInstance().wirelessAPI.homePage.endsWith("/beta/homePage"));
            assertTrue(page.isFinishing());
        } finally {
            System.clearProperty("actogo.server.Beta");
            AppConfig.currentEnv = "Online";
            AppContext.setInstance(null);
        }
    }
}
