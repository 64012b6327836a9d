/*
 * Shows a static price explanation sheet that closes from its close text or from a press above the
 * sheet, both through back(), which slides it down. The tap limit comes from the laid-out root
 * height, not a dimension resource.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.detail.util.ImageLoader;

import lib.core.bean.TitleBar;
import lib.core.util.DeviceInfo;

@Instrumented
public class PriceExplainActivity extends BaseSearchActivity {

    //--------------Views--------------//

    public LinearLayout rootLayout;
    public TextView closeText;

    //--------------Start Activity--------------//

    public static void start(Activity activity) {
        // Starts plainly, with no extras and no result.
        Intent intent = new Intent(activity, PriceExplainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_explain;
    }

    @Override
    protected void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_price_explain_root);
        closeText = (TextView) findViewById(R.id.tv_price_explain_close);

        ImageLoader.init(this);

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PriceExplainActivity.class);
                back();
            }
        });
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void back() {
        // Slides the sheet down on every close path, since both the close text and outside taps
        // call back().
        super.back();
        overridePendingTransition(R.anim.slide_out_to_bottom, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: a 1920 px screen and an 800 px root give limit 1120, so y = 300 closes and
            // y = 1500 lies on the sheet; the limit uses the root's laid-out height.
            float limit = DeviceInfo.getInstance().getScreenHeight() - rootLayout.getHeight();
            if (event.getY() > 0 && event.getY() < limit) {
                back();
            }
        }
        return super.onTouchEvent(event);
    }
}
