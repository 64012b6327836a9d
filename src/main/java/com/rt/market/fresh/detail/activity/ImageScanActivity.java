/*
 * Full-screen pager for a list of image strings, opened at a chosen index. start packs the list
 * and position, parseIntent reads them with an empty-list fallback, and initViews builds a
 * PhotoPagerAdapter and jumps to that page. The dot indicator is set up and kept in step with page
 * changes only when there are two or more images. Touch dispatch follows the standard Activity
 * order explicitly.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.detail.adapter.PhotoPagerAdapter;
import com.rt.market.fresh.detail.view.PageControlView;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback.Action;

/**
 * 查看大图片页面
 */
@Instrumented
public class ImageScanActivity extends BaseSearchActivity
{
    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_POSITION = "position";

    private ArrayList<String> imageList;
    private int currentPosition = 0;

    public ViewPager viewPager;
    public PageControlView pageIndicator;

    /**
     * Returns whatever createTask gives, which here is just the base implementation.
     */
    @Override
    protected Action createPresenter()
    {
        return createTask();
    }

    /**
     * Nothing starts when activity or images is null; position is passed on without a range check.
     */
    public static void start(Activity activity, ArrayList<String> images, int position)
    {
        if (activity != null && images != null) {
            Intent i = new Intent(activity, ImageScanActivity.class);
            i.putStringArrayListExtra(EXTRA_IMAGE_LIST, images);
            i.putExtra(EXTRA_POSITION, position);
            activity.startActivity(i);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_image_scan;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar)
    {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent)
    {
        if (intent != null) {
            imageList = intent.getStringArrayListExtra(EXTRA_IMAGE_LIST);
            currentPosition = intent.getIntExtra(EXTRA_POSITION, 0);
            // A missing list becomes empty so initViews can call size() without a null check.
            if (imageList == null) {
                imageList = new ArrayList<String>();
            }
        }
    }

    @Override
    protected CommonCallbackBase createTask()
    {
        return super.createTask();
    }

    @Override
    protected void initViews()
    {
        viewPager = (ViewPager) findViewById(R.id.vp_detail_image_scan);
        pageIndicator = (PageControlView) findViewById(R.id.pcv_detail_image_scan_indicator);
        viewPager.setAdapter(new PhotoPagerAdapter(this, imageList));
        // Example: position 2 in a list of 5 opens the third image and focuses the third dot.
        viewPager.setCurrentItem(currentPosition);
        // With zero or one image no indicator pages and no page listener are set up.
        if (imageList.size() > 1) {
            pageIndicator.setupPages(R.drawable.shape_big_image_indicator_dot_focus, R.drawable.shape_big_image_indicator_dot_normal, imageList.size());
            pageIndicator.onPageChange(currentPosition);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    CrashTrail.getInstance().onPageSelectedEnter(position, ImageScanActivity.class);
                    // Moves the focused dot to the newly selected page.
                    ImageScanActivity.this.pageIndicator.onPageChange(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Fades the page out only on back presses.
        overridePendingTransition(R.anim.self, R.anim.activity_fade_out);
    }


    //--------------Handle Touch Event--------------//

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Mirrors standard Activity dispatch: a down event reports user interaction, the window's
        // views get the event first, and only an unconsumed event falls through to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
