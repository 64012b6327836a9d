/*
 * A bottom share board activity started by share() or shareSmallTalk(), which pack the link,
 * image, title and text into Intent extras. initViews makes the status bar transparent, then
 * parseIntent copies those extras into one LibMgrOfUMShare.UMShareData, and initShareBoard
 * inflates share_board_wx and routes its six clickable views to onClick. onClick hands that
 * shareData to LibMgrOfUMShare for the chosen target. onActivityResult forwards the share SDK's
 * result to the same manager and then closes the board.
 */
package com.rt.market.fresh.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
 * 分享到微信及朋友圈
 */
@Instrumented
public class WXShareActivity extends BaseSearchActivity implements View.OnClickListener {
	/**
	 * Intent extra keys written by the static launchers and read back in parseIntent, so both
	 * sides must use the same key.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String IS_ADD_TITLE = "isAddTitle";
	public static final String IMAGE_SOURCE = "imageSource";
	//小程序分享
	public static final String SMALL_TALK = "smallTalk";
	public static final String SMALL_TALK_ID = "smallTalkId";
	public static final String SMALL_TALK_PATH = "smallTalkPath";

	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	/**
	 * Null until parseIntent runs; both launchers put "4", which is passed through unchanged as
	 * shareData.isAdd.
	 */
	private String isAddTitle = null;
	/**
	 * Built once in parseIntent and reused by every share call in onClick, so it is null before
	 * initViews has run.
	 */
	private LibMgrOfUMShare.UMShareData shareData;
	private String imageSource;
	private boolean isSmallTalk;
	private String smallTalkId;  //小程序id
	private String smallTalkPath; //小程序路径

	/**
	 * Starts the board in mini-program mode: SMALL_TALK true makes the first-row button call
	 * performShareOfWXMin, with path and smallTalkId carried in shareData.minPath and minUserId.
	 */
	public static void shareSmallTalk(Activity context, String urlStr, String imageSource, String path, String smallTalkId, String share_title, String share_context) {
		Intent intent = new Intent(context, WXShareActivity.class);
		intent.putExtra(SMALL_TALK, true);
		intent.putExtra(URL, urlStr);
		intent.putExtra(IMAGE_SOURCE, imageSource);
		intent.putExtra(SMALL_TALK_PATH, path);
		intent.putExtra(SMALL_TALK_ID, smallTalkId);
		intent.putExtra(TITLE, share_title);
		intent.putExtra(CONTENT, share_context);
		intent.putExtra(IS_ADD_TITLE, "4");

		context.startActivity(intent);
	}

	/**
	 * Puts the same extras as shareSmallTalk except the mini-program path and id, and sets
	 * SMALL_TALK false so the first-row button calls performShareOfWX.
	 */
	public static void share(Activity context, String urlStr, String imageSource, String share_title, String share_context) {
		Intent intent = new Intent(context, WXShareActivity.class);
		intent.putExtra(URL, urlStr);
		intent.putExtra(SMALL_TALK, false);
		intent.putExtra(IMAGE_SOURCE, imageSource);
		intent.putExtra(TITLE, share_title);
		intent.putExtra(CONTENT, share_context);
		intent.putExtra(IS_ADD_TITLE, "4");

		context.startActivity(intent);
	}

	@Override
	public void finish() {
		ActivityInfo.finishActivity(getClass().getName());
		super.finish();
		// Called after super.finish() so the transition override applies to this close.
		this.overridePendingTransition(R.anim.slide_out_to_bottom, 0);
	}

	/**
	 * 获取Content
	 */
	@Override
	protected int getLayoutId() {
		return super.getLayoutId();
	}

	@Override
	protected void initViews() {
		WXShareActivity.setTranslucentStatusBar(this);
		super.initViews();
		// parseIntent must run before the board is shown, because onClick reads shareData;
		// initShareBoard then sets the board as the content view.
		parseIntent();
		initShareBoard(this);
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, this);
		int id = v.getId();
		// The icon and its text label share one branch, so tapping either one shares.
		if (id == R.id.wechatBtn || id == R.id.wechatText) {
			if (isSmallTalk) {
				// The listener finishes the activity only once the result arrives: flag 1 shows
				// the success toast, and any other value shows the cancel toast.
				LibMgrOfUMShare.getInstance().performShareOfWXMin(this, shareData, false, new LibMgrOfUMShare.OnShareListener() {
					@Override
					public void onComplete(int flag) {
						if (flag == 1) {
							ToastUtil.showShort("分享成功");
						} else {
							ToastUtil.showShort("分享取消");
						}
						WXShareActivity.this.finish();
					}
				});
			} else {
				LibMgrOfUMShare.getInstance().performShareOfWX(this, shareData, new LibMgrOfUMShare.OnShareListener() {
					@Override
					public void onComplete(int flag) {
						if (flag == 1) {
							ToastUtil.showShort("分享成功");
						} else {
							ToastUtil.showShort("分享取消");
						}
						WXShareActivity.this.finish();
					}
				});
			}
		} else if (id == R.id.wxcircleBtn || id == R.id.wxcircleText) {
			// Unlike the first-row branch, finish() runs right after the share starts rather than
			// inside the listener, so the toast comes from the listener after closing has begun.
			LibMgrOfUMShare.getInstance().performShareOfWXCircle(this, shareData, new LibMgrOfUMShare.OnShareListener() {
				@Override
				public void onComplete(int flag) {
					if (flag == 1) {
						ToastUtil.showShort("分享成功");
					} else {
						ToastUtil.showShort("分享取消");
					}
				}
			});
			finish();
		} else if (id == R.id.cancelBtn || id == R.id.view_touch) {
			finish();
		}
	}

	/**
	 * 友盟分享面板回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the share manager can deliver its callback, then closes the board
		// whatever the outcome.
		LibMgrOfUMShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
		finish();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		shareUrl = intent.getStringExtra(URL);
		shareTitle = intent.getStringExtra(TITLE);
		shareContent = intent.getStringExtra(CONTENT);
		imageSource = intent.getStringExtra(IMAGE_SOURCE);
		isAddTitle = intent.getStringExtra(IS_ADD_TITLE);
		// Defaults to false when the extra is absent, so an Intent built without the launchers
		// takes the plain share path.
		isSmallTalk = intent.getBooleanExtra(SMALL_TALK, false);
		smallTalkId = intent.getStringExtra(SMALL_TALK_ID);
		smallTalkPath = intent.getStringExtra(SMALL_TALK_PATH);
		shareData = new LibMgrOfUMShare.UMShareData();
		shareData.url = shareUrl;
		// Both branches set title and content; only the mini-program branch also fills minPath and
		// minUserId.
		if (isSmallTalk) {
			shareData.minPath = smallTalkPath;
			shareData.minUserId = smallTalkId;
			shareData.title = shareTitle;
			shareData.content = shareContent;
		} else {
			shareData.title = shareTitle;
			shareData.content = shareContent;
		}
		shareData.isAdd = isAddTitle;
		shareData.imageUri = imageSource;
	}

	private void initShareBoard(Context context) {
		// With a null parent, inflate does not apply the layout params of the root of
		// share_board_wx.
		View shareView = LayoutInflater.from(context).inflate(R.layout.share_board_wx, null);
		shareView.findViewById(R.id.wechatBtn).setOnClickListener(this);
		shareView.findViewById(R.id.wechatText).setOnClickListener(this);
		shareView.findViewById(R.id.wxcircleBtn).setOnClickListener(this);
		shareView.findViewById(R.id.wxcircleText).setOnClickListener(this);
		shareView.findViewById(R.id.cancelBtn).setOnClickListener(this);
		shareView.findViewById(R.id.view_touch).setOnClickListener(this);
		setContentView(shareView);
	}

	/**
	 * 分享弹窗全屏
	 */
	public static void setTranslucentStatusBar(Activity activity) {
		try {
			// API 21 is the first level with Window.setStatusBarColor. Any exception is printed
			// and swallowed, so a window failure does not stop the board from opening.
			if (activity != null && Build.VERSION.SDK_INT >= 21) {
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
