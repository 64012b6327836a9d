/*
 * Lets the user rate and comment on the goods of one order, submit, and then move on to the
 * success screen. The order id arrives as an intent extra, and loadData fetches editable data into
 * a CommentEditAdapter, which reports user actions back through the CommentEditAdapterListener
 * methods here. Image picking and previewing go through startActivityForResult. The row being
 * worked on is kept in fields so onActivityResult can route the returned images to it. Submission
 * first checks that the delivery and quality stars are set and that each good has a type. Leaving
 * by the back key or the back image asks for confirmation first.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.adapter.comment.CommentEditAdapter;
import com.rt.market.fresh.center.api.CommentApi;
import com.rt.market.fresh.center.bean.CommentEditBean;
import com.rt.market.fresh.center.bean.CommentSubmitResponse;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 发表评论
 */
public class CommentEditActivity extends BaseSearchActivity implements CommentEditAdapter.CommentEditAdapterListener {

    /**
     * onActivityResult uses these request codes to tell a picker result from a big-image browser
     * result.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 1;
    private static final int REQUEST_CODE_BROWSE_IMAGE = 2;

    /**
     * Row that receives images returned from the picker; onAddImage sets it before the picker
     * starts.
     */
    private int currentPosition;
    private String orderId;
    private CommentEditAdapter adapter;
    /**
     * Row index stored by onImagesSelected and read by onAddImage.
     */
    private int pendingRequest;
    /**
     * Current images of that row, sent to the picker under the "image" extra.
     */
    private ArrayList<String> pendingImgs;
    /**
     * Row whose images were opened in the browser; onActivityResult writes the returned lists back
     * to it.
     */
    private int browsePosition;

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, CommentEditActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!ObjectUtils.isEmpty(intent)) {
            orderId = intent.getStringExtra("orderId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_edit;
    }

    @Override
    protected void initViews() {
        super.initViews();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_comment_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemViewCacheSize(100); // 增加缓存数量
        adapter = new CommentEditAdapter(this, this);
        recyclerView.setAdapter(adapter);

        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the same confirmation as the system back key in onBackPressed.
                showExitDialog();
            }
        });

        Track mTrack = new Track();
        mTrack.setTrack_type("1").setPage_id("73").setPage_col("112003");
        TrackHelper.recordTrack(mTrack);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // The shared title bar is hidden because this layout has its own back image.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestEditData();
    }

    private void requestEditData() {
        CommentApi.getInstance().getEditData(orderId, this, new ApiCallback() {
            @Override
            public void onSucceed(int callbackId, Object result) {
                onEditDataLoaded(callbackId, (CommentEditBean) result);
            }

            @Override
            public void onRequestStart(int callbackId) {
                super.onRequestStart(callbackId);
                LoadingManager.getInstance().show(CommentEditActivity.this, 0);
            }

            public void onEditDataLoaded(int callbackId, CommentEditBean result) {
                super.onSucceed(callbackId, result);
                if (!ObjectUtils.isEmpty(result)) {
                    // A null or empty result leaves the adapter without a bean, so submitComment
                    // then returns without doing anything.
                    adapter.setData(result);
                }
            }

            @Override
            public void onFailed(int callbackId, int resultCode, String message) {
                super.onFailed(callbackId, resultCode, message);
                ToastUtils.showMessage(message);
            }

            @Override
            public void onResponseFinish(int callbackId) {
                super.onResponseFinish(callbackId);
                LoadingManager.getInstance().dismiss(CommentEditActivity.this, false);
            }
        });
    }

    private void submitComment() {
        // Nothing has been loaded yet, so there is nothing to check or send.
        if (adapter == null || adapter.getBean() == null) {
            return;
        }

        CommentEditBean commentBean = adapter.getBean();
        // 校验数据
        if (commentBean.deliveryService.star == 0) {
            // A star value of 0 means no rating. The checks stop at the first gap, so each tap
            // shows only one hint.
            ToastUtils.showHint("记得对订单的配送服务打分哦~");
            return;
        }
        if (commentBean.goodQuality.star == 0) {
            ToastUtils.showHint("商品质量还没有打分哦~");
            return;
        }

        for (CommentEditBean.Good good : commentBean.goods) {
            // A type of -1 marks a good that has not been rated, and a single such good blocks the
            // whole submit.
            if (good.type == -1) {
                ToastUtils.showHint("还有商品没有评价哦~");
                return;
            }
        }

        // The request is sent only after all three checks pass.
        CommentApi.getInstance().submit(orderId, commentBean, new ApiCallback() {
            @Override
            public void onSucceed(int callbackId, Object result) {
                onSubmitSucceeded(callbackId, (CommentSubmitResponse) result);
            }

            @Override
            public void onRequestStart(int callbackId) {
                super.onRequestStart(callbackId);
                LoadingManager.getInstance().show(CommentEditActivity.this, 0);
            }

            public void onSubmitSucceeded(int callbackId, CommentSubmitResponse result) {
                super.onSucceed(callbackId, result);
                if (!ObjectUtils.isEmpty(result)) {
                    // Passes the response's type, title, notice and good ids to the success
                    // screen, then finishes so back does not return to the filled-in form.
                    CommentSubmitSuccessActivity.start(CommentEditActivity.this, orderId, result.type, result.title, result.notice, result.goodIds);
                    finish();
                }
            }

            @Override
            public void onFailed(int callbackId, int resultCode, String message) {
                super.onFailed(callbackId, resultCode, message);
                ToastUtils.showMessage(message);
            }

            @Override
            public void onResponseFinish(int callbackId) {
                super.onResponseFinish(callbackId);
                LoadingManager.getInstance().dismiss(CommentEditActivity.this, false);
            }
        });

    }

    //----------------------------------------------
    // 实现 CommentEditAdapterListener 接口
    //----------------------------------------------
    @Override
    public void onSubmit() {

        // The click track is recorded before validation, so it is logged even when a check then
        // blocks the submit.
        Track mTrack = new Track();
        mTrack.setTrack_type("2").setPage_id("73").setPage_col("112004");
        TrackHelper.recordTrack(mTrack);

        submitComment();
    }

    @Override
    public void onImageRemoved(int position) {
        adapter.removeImage(position);
    }

    @Override
    public void onItemChanged(int position, int statu) {
        adapter.updateItem(position, statu);
    }

    @Override
    public void onImagesSelected(int position, ArrayList<String> images) {
        // The row and its images are stored first because onAddImage reads them from these fields,
        // not from its own argument.
        pendingRequest = position;
        pendingImgs = images;
        onAddImage(position);
    }

    @Override
    public void onAddImage(int position) {
        // The position argument is not used; the target row is whatever onImagesSelected stored
        // last.
        currentPosition = pendingRequest;
        Intent uploadIntent = new Intent(this, UserImgSelectActivity.class);
        uploadIntent.putExtra("type", 4);
        uploadIntent.putExtra("image", pendingImgs);
        startActivityForResult(uploadIntent, REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    public void onPreviewImage(int currentIndex, int position, ArrayList<String> images, ArrayList<String> locaImages) {
        // Kept for when the REQUEST_CODE_BROWSE_IMAGE result comes back.
        browsePosition = position;
        BrowseBigImageActivity.start(this, images, locaImages, currentIndex, REQUEST_CODE_BROWSE_IMAGE);
    }

    //----------------------------------------------
    // 重写Activity方法
    //----------------------------------------------
    @Override
    public void onBackPressed() {
        // Back does not leave directly; the exit dialog decides.
        showExitDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            // Code 257 delivers one image through "path" and "localImage", and 258 delivers lists
            // through "image" and "localImages". Any other value, including the -1 default, adds
            // nothing.
            int imgSelectType = data.getIntExtra("img_select_type", -1);
            switch (imgSelectType) {
                case 257:
                    String photo = data.getStringExtra("path");
                    String localImage = data.getStringExtra("localImage");
                    adapter.setImage(currentPosition, photo, localImage);
                    break;
                case 258:
                    ArrayList<String> photos = data.getStringArrayListExtra("image");
                    ArrayList<String> localImages = data.getStringArrayListExtra("localImages");
                    adapter.setImages(currentPosition, photos, localImages);
                    break;
                default:
                    break;
            }
            // Redraws the row in every case, including the default branch.
            adapter.notifyItemChanged(currentPosition);
        } else if (requestCode == REQUEST_CODE_BROWSE_IMAGE) {
            ArrayList<String> images = data.getStringArrayListExtra("image_list");
            ArrayList<String> localImages = data.getStringArrayListExtra("local_image_list");
            // The browser returns the lists left after browsing, and these replace the row's
            // images.
            adapter.setBrowseImages(browsePosition, images, localImages);

        }
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // The positive button only dismisses the dialog so editing goes on; the negative button
        // finishes the activity and drops the unsent comment.
        new MaterialDialog.Builder(this)
                .title((CharSequence) getString(R.string.comment_dialog_uncomplete_title))
                .content(R.string.comment_dialog_uncomplete_content)
                .positiveText(R.string.comment_dialog_continu)
                .negativeText(R.string.comment_dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        finish();
                    }
                }).show();
    }

}
