/*
 * Shows a list of product parameters in a bottom panel with no title bar. start turns the
 * PropertyItem list into a JSON string extra, parseIntent parses it back into properties, and
 * initViews hands that list to a PropertyAdapter. The confirm button, or a down touch above the
 * panel, calls back().
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.detail.adapter.PropertyAdapter;
import com.rt.market.fresh.detail.bean.PropertyItem;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.util.DensityUtil;
import lib.core.util.ScreenUtil;

/**
 * 商品参数 Activity
 */
public class PropertyActivity extends BaseSearchActivity {

    private static final String ARG_PROPERTY = "arg_property";

    /**
     * When propertyItems is null the extra is omitted, and the page opens with properties left
     * null.
     */
    public static void start(Activity activity, ArrayList<PropertyItem> propertyItems) {
        Intent intent = new Intent(activity, PropertyActivity.class);
        if (propertyItems != null) {
            intent.putExtra(ARG_PROPERTY, DensityUtil.getInstance().toJson(propertyItems));
        }
        activity.startActivity(intent);
    }

    private RecyclerView propertyView;
    private TextView confirmView;

    private List<PropertyItem> properties;

    private PropertyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_property;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);

        String jsonArray = intent.getStringExtra(ARG_PROPERTY);
        // A missing or unparsable extra leaves properties null, and the adapter is then built with
        // null; a parse exception is only printed.
        if (!TextUtils.isEmpty(jsonArray)) {
            try {
                properties = DensityUtil.getInstance().parseArray(jsonArray, PropertyItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        propertyView = (RecyclerView) findViewById(R.id.rv_property_list);
        confirmView = (TextView) findViewById(R.id.tv_property_confirm);

        propertyView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        propertyView.setHasFixedSize(true);

        adapter = new PropertyAdapter(this, properties);
        propertyView.setAdapter(adapter);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Threshold is the screen height minus 370 dp; for a 1920 px screen at density 3 that
            // is 1920 - 1110 = 810, so down touches with y below 810 close the page.
            float y = ScreenUtil.getInstance().getScreenHeight() - DensityUtil.getInstance().dip2px(this, 370.0F);
            if (event.getY() > 0 && event.getY() < y) {
                back();
            }
        }
        return super.onTouchEvent(event);
    }
}
