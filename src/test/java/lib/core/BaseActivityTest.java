package lib.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lib.core.bean.TitleBar;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        String events = "";

        @Override
        protected void preCreate(Bundle savedInstanceState) {
            events += "pre,";
        }

        @Override
        protected View createContentView() {
            TextView text = new TextView(this);
            text.setText("内容");
            return text;
        }

        @Override
        protected void setupTitleBar(TitleBar titleBar) {
            super.setupTitleBar(titleBar);
            titleBar.setTitle("标题");
        }

        @Override
        protected void initViews() {
            events += "views,";
        }

        @Override
        protected void loadData() {
            events += "loaded,";
        }

        @Override
        protected void onNetworkDisconnected() {
            events += "offline,";
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected boolean isDeferredInit() {
            return false;
        }

        @Override
        protected boolean interceptCreate(Bundle savedInstanceState) {
            return false;
        }

        @Override
        protected void onBackgrounded() {
        }

        @Override
        protected void onForegrounded() {
        }
    }

    /** 页面在基础容器里显示标题与内容，按顺序调用各钩子，网络断开时收到通知。 */
    @Test
    public void screenShowsTitleAndContentAndHearsTheNetwork() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertEquals("pre,views,loaded,", screen.events);
        assertEquals("标题", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(R.id.rootView)).getChildCount());

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("pre,views,loaded,offline,", screen.events);
    }
}
