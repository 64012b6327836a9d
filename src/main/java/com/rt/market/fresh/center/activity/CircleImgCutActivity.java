/*
 * Lets the user crop a picked image in a ClipImageView and set it as the avatar. The image path
 * comes from the launching intent and is decoded at half resolution for display. On confirm, the
 * cropped bitmap is written to AVATAR_PATH on a pool thread, a media-scan broadcast is sent, and
 * the file is uploaded from the UI thread. The server's image value then goes back to the caller
 * as the "path" extra.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppPaths;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.center.bean.UploadImgBean;
import com.rt.market.fresh.center.request.FeedbackManager;
import com.rt.market.fresh.common.view.ClipImageView;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.executor.ThreadPool;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

public class CircleImgCutActivity extends BaseSearchActivity {

    public static String EXTRA_IMAGE_PATH = "image_path";

    private String imagePath;
    /**
     * Fixed file under the app's files directory, overwritten on each save.
     */
    public static String AVATAR_PATH = AppPaths.filesDirPath + "/avatar.jpg";
    private ClipImageView clipImageView;

    /**
     * The caller gets RESULT_OK with the uploaded image value under "path" only if the upload
     * succeeds.
     */
    public static void start(Activity context, String path, int reqCode) {
        Intent intent = new Intent(context, CircleImgCutActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, path);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_avatar_edit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        clipImageView = (ClipImageView) findViewById(R.id.iv_edit_avatar);
        // Relies on parseIntent having set imagePath before initViews runs.
        Bitmap bitmap = decodeSampledBitmap(imagePath);
        clipImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (intent != null) {
            imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.edit_avatar_title));
        titleBar.addMenu(R.menu.menu_more);
        MenuItem right = titleBar.getMenu().findItem(R.id.moreBtn);
        right.setTitle(getString(R.string.confirm));

        right.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                saveAvatar(AVATAR_PATH);
                // Returns false, so the click is not marked as consumed here; the save and upload
                // continue in the background.
                return false;
            }
        });
    }

    public static Bitmap decodeSampledBitmap(String path) {
        Uri imageUri = Uri.parse(path);
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();
        optsDecode.inSampleSize = 2;
        return BitmapFactory.decodeFile(imageUri.getPath(), optsDecode);
    }

    /**
     * Does the file work off the UI thread and then goes back to it for the upload; if clip
     * returns null or writing fails, nothing is uploaded and no result is set.
     */
    private void saveAvatar(final String path) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = clipImageView.clip();
                if (bitmap != null) {
                    try {
                        final File file = new File(path);
                        // Any previous avatar file is deleted first, so the new stream starts from
                        // an empty file.
                        if (file.exists()) {
                            file.delete();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                        bos.flush();
                        bos.close();

                        Uri uri = Uri.fromFile(file);

                        // 通知图库更新
                        CircleImgCutActivity.this
                                .sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        // The upload and its loading dialog run on the UI thread, and only after
                        // the stream has been flushed and closed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadAvatar(file);
                            }
                        });

                    } catch (IOException e) {
                        // The failure is only logged, so the user gets no message and the screen
                        // stays open.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the loading dialog for the duration of the request, returns the server's image value
     * and closes on success, and shows errMsg on failure.
     */
    private void uploadAvatar(File file) {
        FeedbackManager.getInstance().uploadImage(3, UploadImgBean.class, file, new ApiCallback<UploadImgBean>() {
            @Override
            public void onRequestStart(int iTaskId) {
                super.onRequestStart(iTaskId);
                LoadingManager.getInstance().show(CircleImgCutActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int iTaskId) {
                super.onResponseFinish(iTaskId);
                LoadingManager.getInstance().dismiss(CircleImgCutActivity.this, false);
            }

            @Override
            public void onSucceed(int iTaskId, UploadImgBean result) {
                super.onSucceed(iTaskId, result);
                // An empty result leaves the activity open with no result set.
                if (!ObjectUtils.isEmpty(result)) {
                    Intent intent = new Intent();
                    intent.putExtra("path", result.img);
                    int RESULT_CODE = RESULT_OK;
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            }

            @Override
            public void onFailed(int iTaskId, int errCode, String errMsg) {
                super.onFailed(iTaskId, errCode, errMsg);
                if (!ObjectUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                }
            }
        });
    }
}
