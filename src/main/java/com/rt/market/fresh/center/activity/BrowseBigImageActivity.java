/*
 * Shows a swipeable pager of images passed in by intent, lets the user delete the one on screen,
 * and hands the edited lists back to the caller. start packs two string lists and a starting
 * position into an intent, parseIntent reads them back, and initViews builds the pager over the
 * local list only. The one-based counter mCurrIndex drives both the "n/total" title and which
 * entry a delete removes. The back key and the back button both go through finishWithResult, which
 * returns the possibly shortened lists with RESULT_OK.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.adapter.BigImageAdapter;
import com.rt.market.fresh.common.CommonCallbackBase;
import com.rt.market.fresh.detail.view.PageControlView;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback.Action;
import lib.core.util.DensityUtil;
import lib.core.util.ScreenUtil;
import lib.core.util.ObjectUtils;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览
 */
public class BrowseBigImageActivity extends BaseSearchActivity implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

    private RelativeLayout mRlTitle;
    private ImageView mImgBack;
    private TextView mTextView;
    /**
     * Holds the one-based page number: page 0 is stored as 1, so list access subtracts one.
     */
    private int mCurrIndex;
    private BigImageAdapter mImageAdapter;
    private ArrayList<String> mImageList = new ArrayList();
    /**
     * Backs the adapter and the title's total; mImageList is only trimmed alongside it, at the
     * same index.
     */
    private ArrayList<String> mLocalImageList = new ArrayList();
    private int mPosition = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private TextView mTvDel;

    @Override
    protected Action createPresenter() {
        return this.createTask();
    }

    public static final String KEY_IMAGE_LIST = "image_list";
    public static final String KEY_LOCAL_IMAGE_LIST = "local_image_list";
    public static final String KEY_POSITION = "position";
    /**
     * Does nothing for a null context; the caller gets the edited lists in onActivityResult under
     * the given request code.
     */
    public static void start(Activity context, ArrayList<String> imageList, ArrayList<String> localImageList, int position, int request) {

        if (context != null) {
            Intent intent = new Intent(context, BrowseBigImageActivity.class);
            intent.putStringArrayListExtra(KEY_IMAGE_LIST, imageList);
            intent.putStringArrayListExtra(KEY_LOCAL_IMAGE_LIST, localImageList);
            intent.putExtra(KEY_POSITION, position);
            context.startActivityForResult(intent, request);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_big_img;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            // getStringArrayListExtra returns null when the extra is absent, which replaces the
            // empty lists the fields start with.
            mImageList = intent.getStringArrayListExtra(BrowseBigImageActivity.KEY_IMAGE_LIST);
            mLocalImageList = intent.getStringArrayListExtra(BrowseBigImageActivity.KEY_LOCAL_IMAGE_LIST);
            mPosition = intent.getIntExtra(BrowseBigImageActivity.KEY_POSITION, 0);
        }
    }

    @Override
    protected CommonCallbackBase createTask() {
        return super.createTask();
    }

    @Override
    protected void initViews() {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.tv_title);
        mTvDel = (TextView) findViewById(R.id.tv_del);
        mTvDel.setOnClickListener(this);

        vpDetailImageScan = (ViewPager) findViewById(R.id.vp_detail_image_scan);
        pcvDetailImageScan = (PageControlView) findViewById(R.id.pcv_detail_image_scan_indicator);

        mWidth = (int) ScreenUtil.getInstance().getScreenWidth();
        // Height handed to the adapter is the screen height less 166 dp, the space left for each
        // image.
        mHeight = (int) (ScreenUtil.getInstance().getScreenHeight() - DensityUtil.getInstance().dp2px(this, 166));
        mImageAdapter = new BigImageAdapter(this, mLocalImageList, mWidth, mHeight, this);
        vpDetailImageScan.setAdapter(mImageAdapter);
        vpDetailImageScan.setCurrentItem(mPosition);
        // Turns the zero-based start page into the one-based counter: start position 2 of 5 images
        // shows "3/5".
        mCurrIndex = mPosition + 1;
        mTextView.setText(mCurrIndex + "/" + mLocalImageList.size());
        // The listener is only attached when there are at least two images, so with one image the
        // title stays "1/1".
        if (mLocalImageList.size() > 1) {
            vpDetailImageScan.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrIndex = position + 1;
                    mTextView.setText(mCurrIndex + "/" + mLocalImageList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Calls onUserInteraction on ACTION_DOWN, lets the window's views handle the event first,
        // and falls back to onTouchEvent only when none of them consumed it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finishWithResult();
                break;
            case R.id.tv_del:
                // The confirmation dialog only opens when there is an image left to delete.
                if (!ObjectUtils.isEmpty(mLocalImageList)) {
                    showDeleteDialog();
                }
                break;
        }
    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        // Tapping an image shows or hides the title bar, flipping between VISIBLE and GONE.
        mRlTitle.setVisibility(mRlTitle.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public ViewPager vpDetailImageScan;
    public PageControlView pcvDetailImageScan;

    private void showDeleteDialog() {
        // The positive button is labelled cancel and only dismisses; the negative button is
        // labelled delete and carries out the removal.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.hint))
                .content("要删除这张图片吗!")
                .positiveText(getString(R.string.cancel))
                .negativeText(getString(R.string.delete))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Viewing "3/5" removes index 2 from the local list, and removes index 2
                        // from mImageList only if that list holds at least 3 entries.
                        mLocalImageList.remove(mCurrIndex - 1);
                        if (!ObjectUtils.isEmpty(mImageList) && mImageList.size() >= mCurrIndex) {
                            mImageList.remove(mCurrIndex - 1);
                        }
                        mImageAdapter.notifyDataSetChanged();
                        // The total drops by one, while mCurrIndex keeps its value until the pager
                        // reports a new page through onPageSelected.
                        mTextView.setText(mCurrIndex + "/" + mLocalImageList.size());
                        // Deleting the last remaining image closes the screen and returns the
                        // emptied lists.
                        if (mLocalImageList.size() == 0) {
                            finishWithResult();
                        }

                    }
                })
                .show();
    }

    private void finishWithResult() {

        // The intent only carries the two lists back through setResult; the caller reads the same
        // keys that start used.
        Intent intent = new Intent(BrowseBigImageActivity.this, BrowseBigImageActivity.class);
        intent.putStringArrayListExtra(KEY_IMAGE_LIST, mImageList);
        intent.putStringArrayListExtra(KEY_LOCAL_IMAGE_LIST, mLocalImageList);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Swaps the default closing animation for a fade-out; it is called after finish so that it
        // applies to this exit.
        overridePendingTransition(R.anim.self, R.anim.activity_fade_out);
    }
}
