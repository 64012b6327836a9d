/*
 * Shows a rules text supplied by the caller on a page whose title bar is hidden. The page closes
 * from the tv_known button or from a press above its bottom panel. start packs the text under
 * ARG_CONTENT, parseIntent reads it into content, and initViews shows it in tv_rules.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;

import lib.core.bean.TitleBar;
import lib.core.util.DensityUtil;
import lib.core.util.ScreenUtil;

public class CollectExplainActivity extends BaseSearchActivity
{
    private static final String ARG_CONTENT = "arg_content";

    private String content = "";

    public static void start(Activity activity, String rule)
    {
        Intent intent = new Intent(activity, CollectExplainActivity.class);
        intent.putExtra(ARG_CONTENT, rule);
        activity.startActivity(intent);
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_collect_explain;
    }

    @Override protected void parseIntent(Bundle savedInstanceState, Intent intent)
    {
        super.parseIntent(savedInstanceState, intent);
        // If the extra is absent, this replaces the "" default with null.
        content = intent.getStringExtra(ARG_CONTENT);
    }

    @Override protected void setupTitleBar(TitleBar titleBar)
    {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override protected void initViews()
    {
        TextView txt = (TextView) findViewById(R.id.tv_rules);
        txt.setText(content);
        findViewById(R.id.tv_known).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // a touch above the bottom panel closes the page
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Closes only for a press whose y lies between 0 and the screen height minus 245 dp;
            // e.g. on a 1920 px screen at density 3 the limit is 1920 − 735 = 1185.
            if (event.getY() > 0 && event.getY() < ScreenUtil.getInstance().getScreenHeight() - DensityUtil.getInstance().dipToPx(this, 245))
            {
                back();
            }
        }

        // The event is still passed on, so the base handling runs even after back().
        return super.onTouchEvent(event);
    }

}
