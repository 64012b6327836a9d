package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.os.Environment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UTDeviceTest {

    /** 设备标识第一次生成（24 个字符），以后读出同一个；存下的是密文。 */
    @Test
    public void makesTheIdAndKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        String utdid = UTDevice.getUtdid(context);
        assertEquals(24, utdid.length());
        assertEquals(utdid, UTDevice.getUtdid(context));
        String stored = context.getSharedPreferences("Alvin2", 0).getString("UTDID2", "");
        assertNotEquals("", stored);
        assertNotEquals(utdid, stored);
    }

    /** App 的偏好被清掉后，标识从外部存储上的副本找回。 */
    @Test
    public void comesBackFromExternalStorageAfterPrefsAreCleared() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        String utdid = UTDevice.getUtdid(context);
        context.getSharedPreferences("Alvin2", 0).edit().clear().commit();
        assertEquals(utdid, UTDevice.getUtdid(context));
    }
}
