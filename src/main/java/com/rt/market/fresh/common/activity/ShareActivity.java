/*
 * Shows a bottom share board and sends the chosen target to the share library, using a URL, title,
 * content and image taken from intent extras. The start() method builds that intent, and initViews
 * turns the extras into a UMShareData. Copying the link builds clipboard text whose format depends
 * on the "isAddTitle" flag. Cancelling or tapping outside the board finishes the activity with a
 * slide-out animation.
 */
package com.rt.market.fresh.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.umeng.LibMgrOfUMShare;

import lib.core.util.ToastUtil;

/**
 * 唤起系统微信等分享功能
 */
@Instrumented
public class ShareActivity extends BaseSearchActivity implements View.OnClickListener {
    /**
     * Intent extra keys; start() writes them and initShareData reads them back.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_IMAGE_SOURCE = "imageSource";
    public static final String EXTRA_IS_ADD_TITLE = "isAddTitle";

    private String url;
    private String title;
    private String content;
    private String imageSource;
    private String isAddTitle = null;//分享时控制是否在text后面拼接 title字符串 1.拼接 2 不拼接
    private LibMgrOfUMShare.UMShareData shareData;

    /**
     * The int flag is stored as a string: values 0 to 3 are kept, for example 2 becomes "2", and
     * anything else, such as 5 or -1, becomes "0".
     */
    public static void start(Activity activity, String url, String imageSource, String title, String content, int isAddTitle) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IMAGE_SOURCE, imageSource);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        if (0 <= isAddTitle && isAddTitle <= 3)
            intent.putExtra(EXTRA_IS_ADD_TITLE, isAddTitle + "");
        else
            intent.putExtra(EXTRA_IS_ADD_TITLE, "0");
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initViews() {
        // The status bar is made transparent before the base views are set up.
        setTransparentStatusBar(this);
        super.initViews();
        // The share data is filled in before the board gets its listeners, so a click always finds
        // it ready.
        initShareData();
        initShareBoard(this);
    }

    private void initShareData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        content = intent.getStringExtra(EXTRA_CONTENT);
        imageSource = intent.getStringExtra(EXTRA_IMAGE_SOURCE);
        isAddTitle = intent.getStringExtra(EXTRA_IS_ADD_TITLE);
        shareData = new LibMgrOfUMShare.UMShareData();
        shareData.url = url;
        shareData.title = title;
        shareData.content = content;
        shareData.isAdd = isAddTitle;
        shareData.imageUri = imageSource;

    }

    private void initShareBoard(Context context) {

        // Inflated without a parent and then installed by setContentView below, replacing whatever
        // content the base class set up.
        View board = LayoutInflater.from(context).inflate(R.layout.share_board_bottom, null);

        board.findViewById(R.id.wechat).setOnClickListener(this);
        board.findViewById(R.id.wechat_circle).setOnClickListener(this);
        board.findViewById(R.id.sina).setOnClickListener(this);
        board.findViewById(R.id.qq).setOnClickListener(this);
        board.findViewById(R.id.qzone).setOnClickListener(this);
        board.findViewById(R.id.sms).setOnClickListener(this);
        board.findViewById(R.id.copy_link).setOnClickListener(this);
        board.findViewById(R.id.btn_cancel).setOnClickListener(this);
        board.findViewById(R.id.view_touch).setOnClickListener(this);
        setContentView(board);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        // The seven share targets go to dispatchShareClick; the cancel button and the touch area
        // both just finish.
        switch (v.getId()) {
            case R.id.wechat:
            case R.id.wechat_circle:
            case R.id.sina:
            case R.id.qq:
            case R.id.qzone:
            case R.id.sms:
            case R.id.copy_link:
                dispatchShareClick(v);
                break;
            case R.id.btn_cancel:
            case R.id.view_touch:
                finish();
                break;
        }
    }

    /**
     * Each share button calls its own method on the share library with the same shareData;
     * copy_link stays local.
     */
    private void dispatchShareClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                LibMgrOfUMShare.getInstance().performShareOfWX(this, shareData, null);
                break;
            case R.id.wechat_circle:
                LibMgrOfUMShare.getInstance().performShareOfWXCircle(this, shareData, null);
                break;
            case R.id.sina:
                LibMgrOfUMShare.getInstance().performShareOfSina(this, shareData);
                break;
            case R.id.qq:
                LibMgrOfUMShare.getInstance().performShareOfQQ(this, shareData);
                break;
            case R.id.qzone:
                LibMgrOfUMShare.getInstance().performShareOfQZone(this, shareData);
                break;
            case R.id.sms:
                LibMgrOfUMShare.getInstance().performShareOfSMS(this, shareData);
                break;
            case R.id.copy_link:
                copyLink();
                break;
        }
    }

    /**
     * Results from external share apps are forwarded to the share library so it can finish its
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LibMgrOfUMShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        ActivityInfo.finishActivity(this.getClass().getName());
        super.finish();
        // The slide-out-to-bottom animation runs after the activity finishes, so the board leaves
        // downward.
        overridePendingTransition(R.anim.slide_out_to_bottom, 0);
    }

    /**
     * Builds the copied text, shows a confirmation and closes the board.
     */
    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // isAddTitle must be non-null, because switching on a null String throws
        // NullPointerException; start() always sets it.
        switch (isAddTitle) {
            case "1":
                cmb.setText(String.format(getString(R.string.share_copy_content_normal), title, content, url));
                break;
            case "2":
                cmb.setText(String.format(getString(R.string.share_copy_content_short), content, url));
                break;
            // Every value other than "1", including "0" and "3", copies the short form with only
            // content and url; only "1" adds the title.
            default:
                cmb.setText(String.format(getString(R.string.share_copy_content_short), content, url));
                break;
        }


        ToastUtil.showShort(R.string.copy_success);
        finish();
    }

    /**
     * 沉侵式状态栏
     * 需要android 5.0 及以上版本
     */
    public static void setTransparentStatusBar(Activity activity) {
        // Does nothing before API 21, the first level with setStatusBarColor, or when the activity
        // is null; any exception is printed and swallowed.
        try {
            if (activity == null)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /* 透明化状态栏 */
                Window window = activity.getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status bar color set below
                // to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
