package com.rt.market.fresh.welcome.bean;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WelcomeBeanTest {

    /** 欢迎页 bean 经 Intent（Parcel）交给引导页后，秒数与引导页列表原样保留。 */
    @Test
    public void survivesTheIntentToTheGuidePages() {
        WelcomeBean bean = new WelcomeBean();
        bean.second = 3;
        bean.items = new ArrayList<>();
        GuideBean guide = new GuideBean();
        guide.url = "actogo://home";
        guide.isGuide = true;
        bean.items.add(guide);

        Intent intent = new Intent().putExtra("welcomeBean", bean);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(WelcomeBean.class.getClassLoader());
        WelcomeBean read = received.getParcelableExtra("welcomeBean");

        assertEquals(3, read.second);
        assertEquals(1, read.items.size());
        assertEquals("actogo://home", read.items.get(0).url);
        assertEquals(true, read.items.get(0).isGuide);
    }
}
