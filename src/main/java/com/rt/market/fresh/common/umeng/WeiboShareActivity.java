/*
 * A short-lived screen that posts text, optionally with a downloaded image, to Weibo through the
 * Weibo SDK and closes itself when the SDK reports success, cancel or failure. start() packs
 * UMShareData into a "data" bundle. onCreate() reads the app key from config, installs the SDK,
 * then either shares text at once or loads the image first and shares when the load finishes. The
 * SDK's reply arrives through onNewIntent(), which passes it to wbShareHandler and from there to
 * the WbShareCallback methods. The ActivityInfo calls around each lifecycle method report trace
 * events.
 */
package com.rt.market.fresh.common.umeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.rt.market.fresh.application.ApiRequest;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import lib.core.callback2.BitmapListener;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * Weibo share Activity
 */
@Instrumented
public class WeiboShareActivity extends Activity implements WbShareCallback {

    /**
     * Created in onCreate only after the config check passes; onNewIntent depends on it being set.
     */
    private WbShareHandler wbShareHandler;

    private static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * The bundle keys written here must match the ones onCreate reads.
     */
    public static void start(Activity acti, LibMgrOfUMShare.UMShareData data) {
        Intent intent = new Intent(acti, WeiboShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", data.url);
        bundle.putString("imageUrl", data.imageUri);
        bundle.putString("titile", data.title);
        bundle.putString("content", data.content);
        intent.putExtra("data", bundle);
        acti.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deliver the share result to the handler
        wbShareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the data bundle there is nothing to share, so the screen closes at once. Each
        // early return calls endTraceActivity so every startTraceActivity has a matching end.
        if (intent == null || intent.getBundleExtra("data") == null) {
            finish();
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }
        Bundle bundle = intent.getBundleExtra("data");
        String appKey = AppContext.getInstance().getConfig("SINA_APPKEY");
        String appSecert = AppContext.getInstance().getConfig("SINA_APPSECRET");
        if (EmptyUtils.isEmpty(appKey) || EmptyUtils.isEmpty(appSecert)) {
            ToastUtil.showShort("分享失败");
            finish();
			ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }
        // A leading wb is cut off, so wb123 becomes 123.
        if (appKey.startsWith("wb"))
            appKey = appKey.substring(2);
        // The SDK must be installed and the handler registered before any shareMessage call below.
        WbSdk.install(this, new AuthInfo(this, appKey, "https://api.weibo.com/oauth2/default.html", SINA_SCOPE));
        wbShareHandler = new WbShareHandler(this);
        wbShareHandler.registerApp();

        String imageUrl = bundle.getString("imageUrl");
        // With no image URL, the text is content followed directly by url, and url also becomes
        // the actionUrl.
        if (EmptyUtils.isEmpty(imageUrl)) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = new TextObject();
            weiboMessage.textObject.text = bundle.getString("content") + bundle.getString("url");
            weiboMessage.textObject.actionUrl = bundle.getString("url");
            wbShareHandler.shareMessage(weiboMessage, false);
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }

        // Held in effectively final locals so the anonymous listener can capture them.
        String content = bundle.getString("content") + bundle.getString("url");
        String url = bundle.getString("url");
        loadImage(imageUrl, new BitmapListener() {

            @Override
            public void onSucceed(int what, Bitmap bitmap) {
                // A null bitmap closes the screen with a failure toast, whereas a failed download
                // (onFailed) still shares the text on its own.
                if (bitmap != null) {
                    // 创建微博分享消息对象
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.textObject = new TextObject();
                    weiboMessage.textObject.text = content;
                    weiboMessage.textObject.actionUrl = url;

                    // Attach the downloaded image
                    weiboMessage.imageObject = new ImageObject();
                    weiboMessage.imageObject.setImageObject(bitmap);
                    wbShareHandler.shareMessage(weiboMessage, false);
                } else {
                    ToastUtil.showShort("分享失败");
                    finish();
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String exceptionMsg, Bitmap ret) {
                // 创建微博分享消息对象
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = new TextObject();
                weiboMessage.textObject.text = content;
                weiboMessage.textObject.actionUrl = url;

                wbShareHandler.shareMessage(weiboMessage, false);
            }
        });
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Loads the image at the given URL
     */
    public void loadImage(String imageUrl, BitmapListener callback) {
        // Uses ApiRequest in image mode, so the callback receives a Bitmap or a failure.
        ApiRequest.Builder mBuilder = new ApiRequest.Builder(imageUrl);
        mBuilder.setImageRequest(true);
        mBuilder.setCallback(callback);
        mBuilder.build().execute();
    }

    @Override
    public void onWbShareSuccess() {
        // Every SDK outcome shows a toast and closes the screen, so the screen never stays open
        // after a result.
        ToastUtil.showShort("分享成功");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.showShort("分享取消");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.showShort("分享失败");
        finish();
    }

	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
