/*
 * Collects a feedback form and submits it. The form has a type chosen from a list loaded from the
 * server, body text of up to 500 characters, up to five picked images, and a contact field
 * prefilled with the bound phone. With images selected, submitting is a chain: upload them through
 * the single-image or multi-image request, store the returned URLs in picUrls, then call
 * commitFeedback; without images the form goes out directly. imageList is shared state changed by
 * picker results, deletions and resetForm, and each of these ends in refreshImageGrid, which calls
 * refreshState to recompute canCommit and the button look. Every request callback shows the
 * loading indicator when it starts and dismisses it when it finishes, and touching outside a
 * focused EditText hides the soft keyboard.
 */
package com.rt.market.fresh.center.activity;

import android.support.v4.util.ArrayMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.adapter.feedback.FeedbackImageAdapter;
import com.rt.market.fresh.center.bean.FeedCommitBean;
import com.rt.market.fresh.center.bean.FeedTypeBean;
import com.rt.market.fresh.center.bean.UploadImgBean;
import com.rt.market.fresh.center.bean.UploadImgsBean;
import com.rt.market.fresh.center.request.FeedbackManager;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.io.File;
import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**意见反馈
 */

@Instrumented
public class FeedbackActivity extends AccountOutActivity implements View.OnClickListener, FeedbackImageAdapter.OnDeleteListener {
    /**
     * Request code for the image picker; onActivityResult handles only this code.
     */
    private static final int REQUEST_IMAGE_PICK = 1;
    //选的图片
    private ArrayList<String> imageList = new ArrayList<>();
    //选择反馈类型用到的东西
    private int typeIndex = 0;
    /**
     * Rebuilt from typeDescList on each successful type load and used as the dialog items.
     */
    private String[] typeNames;//反馈类型名称
    private ArrayList<String> typeDescList = new ArrayList<>();
    //提交反馈用到的东西
    private String picUrls = "";//图片的路径，多个时，中间用逗号隔开
    /**
     * Written only by refreshState; onClick checks it before uploading or submitting.
     */
    private boolean canCommit = false;//是否可以提交（填写了正文内容或选了图片）

    /**
     * Both lengths are cached by refreshState; the trimmed one is used to tell whitespace-only
     * text from real content.
     */
    private int textLength;
    private int trimmedLength;
    private FeedbackImageAdapter imageAdapter;
    public TextView commitButton;
    public TextView typeText;
    public ImageView moreImage;
    public EditText contentEdit;
    public TextView textNumView;
    public GridView photoGrid;
    public TextView addTextView;
    public ClearEditText contactEdit;
    public TextView textLeftView;
    public LinearLayout addImageLayout;
    /**
     * Becomes true on the second touch event the contact field receives. After that, the next text
     * change (via ContactWatcher) or the delete key clears the whole field.
     */
    private boolean contactTouched = false;
    /**
     * Bound phone from the session, shown at start and restored by resetForm.
     */
    private String defaultContact = "";

    /**
     * Launches the screen with no extras; all state starts fresh in initViews.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        commitButton = (TextView)findViewById(R.id.tv_feed_commint);
        typeText = (TextView)findViewById(R.id.tv_feed_back_type);
        moreImage = (ImageView)findViewById(R.id.iv_feed_back_more);
        contentEdit = (EditText)findViewById(R.id.et_feed_content);
        textNumView = (TextView)findViewById(R.id.tv_feed_text_num);
        photoGrid = (GridView)findViewById(R.id.gv_feed_photos);
        addTextView = (TextView)findViewById(R.id.tv_feed_add_text);
        contactEdit = (ClearEditText)findViewById(R.id.et_feed_contact);
        textLeftView = (TextView) findViewById(R.id.feed_text_left);
        addImageLayout = (LinearLayout) findViewById(R.id.ll_feed_add_image);
        //输入框右侧的下拉符号
        moreImage.setOnClickListener(this);
        //正文内容输入框
        contentEdit.addTextChangedListener(contentWatcher);
        // The counter starts at the full 500-character allowance; contentWatcher reuses the same
        // format string with the remaining count.
        textNumView.setText(Html.fromHtml(String.format(getString(R.string.feed_text_num), "" + 500)));
        addImageLayout.setEnabled(true);
        addImageLayout.setOnClickListener(this);
        // The grid stays hidden until refreshImageGrid finds at least one image.
        photoGrid.setVisibility(View.GONE);
        typeText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Prefills the contact with the bound phone only when the session has one; otherwise the
        // field stays empty.
        defaultContact = UserSession.getInstance().getBindPhone();
        if (!EmptyUtils.isEmpty(defaultContact)) {
            contactEdit.setText(defaultContact);
        }
        // Registered after the prefill, so setting the default number does not trigger
        // ContactWatcher.
        contactEdit.setOnTextWatcher(new ContactWatcher());
        // The back key clears a non-empty contact field, and the delete key clears all of it once
        // contactTouched is set. Returning false lets the key keep its normal handling.
        contactEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                String str = contactEdit.getText().toString();
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (!EmptyUtils.isEmpty(str)) {
                        contactEdit.setText("");
                    }
                } else if (i == KeyEvent.KEYCODE_DEL
                        && contactTouched) {
                    contactEdit.setText("");
                }
                return false;
            }
        });
        // The counter belongs to this listener and counts every touch event, not just taps. A
        // single tap delivers DOWN then UP, so i reaches 2 on the first tap's UP. The counter is
        // never reset, so the flag is set only at that one moment.
        contactEdit.setOnTouchListener(new View.OnTouchListener() {
            int i = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                i++;
                if (i == 2 ) {
                    contactTouched = true;
                }
                return false;
            }
        });
        // Starts with the flag cleared after all contact listeners are attached.
        contactTouched = false;
        // Records a page-view track event each time the views are set up.
        Track track = new Track();
        track.setTrack_type("1").setPage_id("45").setPage_col("100159");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        super.setupTitleBar(bar);
        bar.setTitle(getString(R.string.feed_back));
    }

    @Override
    protected void onPause() {
        // Reports the pause to the instrumentation agent before the framework pause runs.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Logs the click for crash reporting before dispatching on the view id.
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_feed_back_type://选择反馈类型
                loadFeedTypes();
                break;
            case R.id.ll_feed_add_image://添加图片
                // At five images the picker is not opened. Otherwise it receives the current list
                // under "image" with type 2, so it can show the existing choices.
                if (!EmptyUtils.isEmpty(imageList) && imageList.size() >= 5) {
                    ToastUtil.showLong(this.getString(R.string.feed_add_image_hint));
                } else {
                    Intent intent = new Intent(FeedbackActivity.this, UserImgSelectActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("image", imageList);
                    startActivityForResult(intent, REQUEST_IMAGE_PICK);
                }
                break;
            case R.id.tv_feed_commint://提交反馈（有图片就把图片先上传）
                // canCommit reflects the last refreshState. With images the upload runs first and
                // its callback submits; without them the form is sent immediately.
                if (canCommit) {
                    if (!EmptyUtils.isEmpty(imageList)) {
                        uploadSelectedImages();
                    } else {
                        commitFeedback();
                    }
                } else {
                    ToastUtil.showLong(this.getString(R.string.feed_contnent_none));
                }
                break;
        }
    }

    /**
     * 加载反馈类型
     */
    private void loadFeedTypes() {
        // Request id 1. On success, typeDescList is rebuilt in server order so dialog index i
        // matches list position i, and then the dialog is shown. On failure, only the server's
        // message is shown.
        FeedbackManager.getInstance().loadFeedbackType(1, FeedTypeBean.class, new ResponseCallback() {
            @Override
            public void onSucceed(int requestId, Object data) {
                super.onSucceed(requestId, data);
                FeedTypeBean mFeedTypeBean = (FeedTypeBean) data;
                if (!EmptyUtils.isEmpty(mFeedTypeBean)) {
                    typeDescList.clear();
                    for (int i = 0; i < mFeedTypeBean.list.size(); i++) {
                        typeDescList.add(i, mFeedTypeBean.list.get(i).desc);
                    }
                    // toArray fills the array sized to match, so typeNames holds exactly the
                    // loaded descriptions.
                    typeNames = new String[typeDescList.size()];
                    typeNames = typeDescList.toArray(typeNames);
                    showTypeDialog();
                }
            }

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                LoadingManager.getInstance().show(FeedbackActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
                LoadingManager.getInstance().dismiss(FeedbackActivity.this, false);
            }

            @Override
            public void onFailed(int requestId, int errcode, String errdesc) {
                super.onFailed(requestId, errcode, errdesc);
                if (!EmptyUtils.isEmpty(errdesc)) {
                    ToastUtil.showLong(errdesc);
                }
            }

        });
    }

    /**
     * 提交反馈
     */
    private void commitFeedback() {
        // Request id 2. The server gets the two text fields as typed, device model and OS version,
        // the comma-joined picUrls, and the 1-based type; for example, picking the second dialog
        // item (which = 1) sends type 2.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("contact", contactEdit.getText().toString());
        params.put("content", contentEdit.getText().toString());
        params.put("phoneType", DeviceInfo.getInstance().getPhoneType());
        params.put("picUrls", picUrls);
        params.put("osVersion", DeviceInfo.getInstance().getOsVersion());
        params.put("type", typeIndex + 1);
        FeedbackManager.getInstance().addFeedback(2, FeedCommitBean.class, params, new ResponseCallback() {
            @Override
            public void onSucceed(int requestId, Object data) {
                super.onSucceed(requestId, data);
                FeedCommitBean mFeedCommitBean = (FeedCommitBean) data;
                // Only a non-empty success response shows the server message and clears the form;
                // a failure keeps everything so the user can retry.
                if (!EmptyUtils.isEmpty(mFeedCommitBean)) {
                    ToastUtil.showLong(mFeedCommitBean.msg);
                    resetForm();
                }
            }

            @Override
            public void onRequestStart(int requestId) {
                super.onRequestStart(requestId);
                LoadingManager.getInstance().show(FeedbackActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestId) {
                super.onResponseFinish(requestId);
                LoadingManager.getInstance().dismiss(FeedbackActivity.this, false);
            }

            @Override
            public void onFailed(int requestId, int errcode, String errdesc) {
                super.onFailed(requestId, errcode, errdesc);
                if (!EmptyUtils.isEmpty(errdesc)) {
                    ToastUtil.showLong(errdesc);
                }
            }
        });
    }

    /**
     * 上传选中的图片，再提交反馈
     */
    private void uploadSelectedImages() {
        if (!EmptyUtils.isEmpty(imageList)) {
            // More than one image goes through the multi-file request as a File array; exactly one
            // goes through the single-file request.
            if(imageList.size()>1){
                uploadImages(FeedbackManager.getInstance().toFileArray(imageList));
            }else{
                uploadImage(new File(imageList.get(0)));
            }
        }
    }

    /**
     * 上传单张图片
     */
    private void uploadImage(File imgFile) {
        // Request id 3. A single upload's returned URL becomes the whole picUrls before the form
        // is submitted.
        FeedbackManager.getInstance().uploadImage(3, UploadImgBean.class, imgFile,
                new ResponseCallback() {
                    @Override
                    public void onSucceed(int requestId, Object data) {
                        super.onSucceed(requestId, data);
                        UploadImgBean mUploadImgBean = (UploadImgBean) data;
                        if (!EmptyUtils.isEmpty(mUploadImgBean)) {
                            picUrls = mUploadImgBean.img;
                            commitFeedback();
                        }
                    }

                    @Override
                    public void onRequestStart(int requestId) {
                        super.onRequestStart(requestId);
                        LoadingManager.getInstance().show(FeedbackActivity.this, 0);
                    }

                    @Override
                    public void onFailed(int requestId, int errcode, String errdesc) {
                        super.onFailed(requestId, errcode, errdesc);
                        if (!EmptyUtils.isEmpty(errdesc)) {
                            ToastUtil.showLong(errdesc);
                        }
                    }

                    @Override
                    public void onResponseFinish(int requestId) {
                        super.onResponseFinish(requestId);
                        LoadingManager.getInstance().dismiss(FeedbackActivity.this, false);
                    }
                });
    }

    /**
     * 上传多张图片
     */
    private void uploadImages(File[] t) {
        // Request id 4. The returned URLs are joined with commas in server order; for example,
        // urls a, b, c give "a,b,c". picUrls is cleared first so a retry does not append to an
        // earlier result, and the form is submitted only when at least one URL came back.
        FeedbackManager.getInstance().uploadImages(4, UploadImgsBean.class, t,
                new ResponseCallback() {
                    @Override
                    public void onSucceed(int requestId, Object data) {
                        super.onSucceed(requestId, data);
                        UploadImgsBean mUploadImgsBean = (UploadImgsBean) data;
                        if(!EmptyUtils.isEmpty(mUploadImgsBean)&&mUploadImgsBean.img.size()>0) {
                            picUrls = "";
                            for(int i = 0;i<mUploadImgsBean.img.size();i++){
                            picUrls += (i == 0 ? "" : ",")+mUploadImgsBean.img.get(i).url;
                        }
                        commitFeedback();
                        }
                    }

                    @Override
                    public void onRequestStart(int requestId) {
                        super.onRequestStart(requestId);
                        LoadingManager.getInstance().show(FeedbackActivity.this, 0);
                    }

                    @Override
                    public void onFailed(int requestId, int errcode, String errdesc) {
                        super.onFailed(requestId, errcode, errdesc);
                        if (!EmptyUtils.isEmpty(errdesc)) {
                            ToastUtil.showLong(errdesc);
                        }
                    }

                    @Override
                    public void onResponseFinish(int requestId) {
                        super.onResponseFinish(requestId);
                        LoadingManager.getInstance().dismiss(FeedbackActivity.this, false);
                    }
                });
    }



    /**
     * 设置选择反馈类型
     */
    private void showTypeDialog() {
        // Single-choice dialog preselecting typeIndex. Returning true accepts the selection, which
        // updates both the label and the index.
        new MaterialDialog.Builder(this)
                .title((CharSequence)(getResources().getString(R.string.feed_type_select)))
                .titleGravity(GravityEnum.CENTER)
                .items(typeNames)
                .itemsCallbackSingleChoice(typeIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
                        typeText.setText(text);
                        typeIndex = which;
                        return true;
                    }
                })
                .positiveText(getString(R.string.confirm))
                .show();
    }

    /**
     * Two checks run in order, and the second can override the first. Text that is empty after
     * trimming, or longer than 500, enables commit only if images exist; text of 1 to 500
     * characters then enables it with the focused background. Examples: 600 characters with no
     * images ends disabled; empty text with two images ends enabled; "hello" ends enabled.
     */
    private void refreshState(){
        textLength = contentEdit.getText().toString().length();
        trimmedLength = contentEdit.getText().toString().trim().length();
        if( trimmedLength == 0|| textLength > 500){
            contentEdit.setBackgroundResource(R.drawable.feed_back_edit);
            if(imageList.size()>0){
                commitButton.setBackgroundResource(R.drawable.btn_feedback_enable);
                canCommit = true;
            }else{
            commitButton.setBackgroundResource(R.drawable.btn_feedback_unenable);
            canCommit = false;
              }
        }
        if(textLength > 0&&textLength <= 500){
        commitButton.setBackgroundResource(R.drawable.btn_feedback_enable);
        contentEdit.setBackgroundResource(R.drawable.feed_back_edit_focuse);
        canCommit = true;
        }
    }

    /**
     * 监听剩余字数
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        // Same 500 limit as the initial counter and refreshState; the EditText length itself is
        // not capped here.
        private int textMaxNum = 500;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The remaining count goes negative past the limit; for example, 520 characters shows
            // -20. Every edit also re-runs refreshState.
            int length = textMaxNum - s.length();
            textNumView.setText(Html.fromHtml(String.format(getString(R.string.feed_text_num), "" + length)));
            refreshState();
        }
    };

    //处理选择的图片
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        switch (reqCode) {
            case REQUEST_IMAGE_PICK:
                if (resCode == RESULT_OK && data != null) {
                    // The picker signals through the result flags. Flag 1 replaces the whole list
                    // with the "image" extra, and flag 2 appends one path from "path". Any other
                    // flag leaves the list as is but still refreshes.
                    switch (data.getFlags()) {
                        case 1:
                            ArrayList<String> tempImages = data.getStringArrayListExtra("image");
                            imageList.clear();
                            for (int i = 0; i < tempImages.size(); i++) {
                                imageList.add(tempImages.get(i));
                            }
                            break;
                        case 2:
                            String path = data.getStringExtra("path");
                            imageList.add(path);
                            break;
                    }
                    //刷新GridView
                    refreshImageGrid();
                    //设置适配器
                    if (imageAdapter == null) {
                        imageAdapter = new FeedbackImageAdapter(FeedbackActivity.this, imageList);
                        imageAdapter.setOnDeleteListener(FeedbackActivity.this);
                        photoGrid.setAdapter(imageAdapter);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super so normal touch
        // handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                IBinder binder = v.getWindowToken();
                hideKeyboard(binder);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触摸点是否在外部
     */
    private boolean isTouchOutside( View view, MotionEvent ev ) {
        // Only a focused EditText counts. The touch point is compared with the view's window
        // rectangle using strict bounds, so a point exactly on an edge counts as outside.
        if( view != null && view instanceof EditText) {
            int[] coords = { 0, 0 };
            view.getLocationInWindow(coords);
            if (   ev.getX() > coords[0]
                    && ev.getX() < (coords[0] + view.getWidth())
                    && ev.getY() > coords[1]
                    && ev.getY() < (coords[1] + view.getHeight())) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 收起软键盘
     */
    private void hideKeyboard(IBinder binder) {
        // Skips hiding when there is no window token.
        if( binder != null ) {
            InputMethodManager imm = ( InputMethodManager ) this
                    .getSystemService( Context.INPUT_METHOD_SERVICE );
            // HIDE_NOT_ALWAYS asks the input method to hide unless it was shown explicitly.
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Restores the form after a successful submit. Clearing the content fires contentWatcher, and
     * refreshImageGrid hides the empty grid and re-runs refreshState, so the button ends disabled.
     */
    private void resetForm() {
        typeText.setText(getString(R.string.feed_text_opera));
        contentEdit.setText("");
        typeIndex = 0;
        contactEdit.setText(defaultContact);
        picUrls = "";
        imageList.clear();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        refreshImageGrid();
    }

    /**
     * 点击图片上的X
     */
    @Override
    public void onDelete(int position) {
        // Position comes from the adapter's delete button. The grid and commit state are refreshed
        // afterwards, because removing the last image can disable commit.
        imageList.remove(position);
        imageAdapter.notifyDataSetChanged();
        refreshImageGrid();
    }

    private class ContactWatcher implements ClearEditText.TextChangeListener {
        @Override
        public void beforeChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterChanged(Editable editable) {
            // The flag is cleared before setText(""), so the watcher call fired by that setText
            // does nothing instead of repeating. Nothing is cleared when there is no default
            // contact.
            if (contactTouched && !EmptyUtils.isEmpty(defaultContact)) {
                contactTouched = false;
                contactEdit.setText("");
            }
        }
    }

    private void refreshImageGrid() {
        // An empty list hides the grid; otherwise it is shown if it is not already visible and
        // there are at most five images.
        if (0 == imageList.size()) {
            photoGrid.setVisibility(View.GONE);
        } else {
            if (photoGrid.getVisibility() != View.VISIBLE
                    && imageList.size() > 0
                    && imageList.size() <= 5) {
                photoGrid.setVisibility(View.VISIBLE);
            }
        }
        // Always ends in refreshState, because the image count affects whether commit is allowed.
        refreshState();
    }

}
