package lib.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesTest {

    /** 写入的值在应用的 SharedPreferences 里保留，未写入的键给出默认值。 */
    @Test
    public void keepsAValue() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        Preferences.getInstance().applyString("APP_SHARE_PRE_GUID", "guid-1");
        Preferences.getInstance().applyInt("app_account_last_login_mode", 2);

        assertEquals("guid-1", Preferences.getInstance().getString2("APP_SHARE_PRE_GUID"));
        assertEquals(2, Preferences.getInstance().getIntOrDefault("app_account_last_login_mode", 0));
        assertEquals("guid-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppContext.getInstance().getPreferencesName(), 0)
                .getString("APP_SHARE_PRE_GUID", null));
        assertEquals(false, Preferences.getInstance().getBoolean2("app_center_coupon_clicked"));
    }
}
