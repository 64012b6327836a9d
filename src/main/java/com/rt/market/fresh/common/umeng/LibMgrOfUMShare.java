/*
 * Shares content through the Umeng share SDK to WeChat chat, moments and mini programs, QQ, QZone
 * and SMS, and hands Weibo off to WeiboShareActivity. initInApp() must run at app start to
 * register WeChat and QQ keys from config, and the hosting Activity must forward its
 * onActivityResult() here so the SDK receives results. Each ShareAction path packs UMShareData
 * into a UMWeb or UMMin and sends it. The WeChat paths report 1 for success and 0 for failure or
 * cancel through OnShareListener. The QQ and QZone paths only toast errors, and SMS sets no
 * callback at all.
 */
package com.rt.market.fresh.common.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

public class LibMgrOfUMShare {

    public static final String TAG = LibMgrOfUMShare.class.getSimpleName();
    /**
     * Share result listener
     */
    public interface OnShareListener {
        /**
         * Share Complete
         * @param state  1: success, 0: failed or cancelled
         */
        void onComplete(int state);
    }
    /**
     * Filled by the caller and read by the perform methods: url is read by every share path, while
     * minPath and minUserId are read only by the mini-program path.
     */
    public static class UMShareData {
        public String title;
        public String content;
        public String url;
        /**
         * Share picture address
         */
        public String imageUri;
        /**
         * Mini program path
         */
        public String minPath;
        /**
         * Mini program original ID
         */
        public String minUserId;
        public String isAdd;

    }

    /**
     * Holder idiom: the single instance is created when getInstance() first touches this class.
     */
    private static class ShareHolder {
        private static final LibMgrOfUMShare mgr = new LibMgrOfUMShare();
    }

    public static LibMgrOfUMShare getInstance() {
        return ShareHolder.mgr;
    }

    /**
     * Called when the application starts
     *
     * @param context 启动应用Context
     */
    public void initInApp(Context context) {
        // The returned UMShareAPI is not kept; later methods fetch it again with get().
        UMShareAPI.get(context);
        String appid = AppContext.getInstance().getConfig("WEIXIN_APPID");
        String secret = AppContext.getInstance().getConfig("WEIXIN_APPSECRET");
        // A platform is registered only when both its id and its secret are non-empty.
        if (!(EmptyUtils.isEmpty(appid) || EmptyUtils.isEmpty(secret))) {
            PlatformConfig.setWeixin(appid, secret);
        }
        String qzoneid = AppContext.getInstance().getConfig("TENCENT_APPID");
        String qzonesecret = AppContext.getInstance().getConfig("TENCENT_APPKEY");
        if (!(EmptyUtils.isEmpty(qzoneid) || EmptyUtils.isEmpty(qzonesecret))) {
            // A leading qq is cut off, so qq1234 becomes 1234, while 1234 is passed through as is.
            if (qzoneid.startsWith("qq")) {
                qzoneid = qzoneid.substring(2);
            }
            PlatformConfig.setQQZone(qzoneid, qzonesecret);
        }
    }

    /**
     * Forwards activity results to the share SDK
     *
     * @param acti 当前Activity
     * @param requestCode 对应请求码
     * @param resultCode 返回结果码
     * @param data 返回结果数据
     */
    public void onActivityResult(Activity acti, int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting Activity's own onActivityResult so the share SDK
        // receives the results of activities it started.
        UMShareAPI.get(acti).onActivityResult(requestCode, resultCode, data);
    }

    /**
     *
     * 执行微信小程序分享
     *
     * @param isWXFriends true to share to WeChat moments
     */
    public void performShareOfWXMin(final Activity acti, UMShareData data, boolean isWXFriends, final OnShareListener listener) {
        // Unlike the other WeChat paths there is no try/catch here, so an exception while building
        // or sending reaches the caller. The image is attached only when imageUri is non-empty.
        UMMin webminPage = new UMMin(data.url);
        if (!EmptyUtils.isEmpty(data.imageUri))
            webminPage.a(new UMImage(acti, data.imageUri));
        // Concatenating with an empty string turns a null content or title into the text "null"
        // instead of passing null.
        webminPage.b(""+data.content);
        webminPage.a(""+data.title);
        webminPage.d(data.minPath);
        webminPage.c(data.minUserId);
        new ShareAction(acti)
                .withMedia(webminPage)
                .setPlatform(isWXFriends ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        if (listener != null) {
                            listener.onComplete(1);
                        }
                    }

                    // The listener gets 0 before the toast. A message containing the SDK's error
                    // 2008 "app not installed" text gets a WeChat-specific toast; any other
                    // message is shown raw.
                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        if (listener != null) {
                            listener.onComplete(0);
                        }
                        String message = throwable.getMessage();
                        if(message.contains("错误码：2008 错误信息：没有安装应用")) {
                            ToastUtil.showShort("您未安装微信，无法分享");
                        } else {
                            ToastUtil.showShort(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        if (listener != null) {
                            listener.onComplete(0);
                        }
                    }
                })
                .share();
    }

    /**
     *
     * 执行微信分享朋友圈
     *
     */
    public void performShareOfWXCircle(final Activity acti, UMShareData data, final OnShareListener listener) {
        // Any exception while building or sending is swallowed, and in that case the listener is
        // never called.
        try {
            UMWeb umImage = new UMWeb(data.url);
            // The image is always attached here, unlike the mini-program path, which skips an
            // empty imageUri.
            umImage.a(new UMImage(acti, data.imageUri));
            umImage.b(data.title);
            umImage.a(data.content);
            new ShareAction(acti)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText(data.content)
                    .withMedia(umImage)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA media) {
                            if (listener != null) {
                                listener.onComplete(1);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA media, Throwable throwable) {
                            if (listener != null) {
                                listener.onComplete(0);
                            }
                            String message = throwable.getMessage();
                            if(message.contains("错误码：2008 错误信息：没有安装应用")) {
                                ToastUtil.showShort("您未安装微信，无法分享");
                            } else {
                                ToastUtil.showShort(throwable.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media) {
                            if (listener != null) {
                                listener.onComplete(0);
                            }
                        }
                    })
                    .share();
        } catch (Exception e) {
        }
    }

    /***
     *
     * 执行微信分享好友
     *
     */
    public void performShareOfWX(final Activity acti, UMShareData data, final OnShareListener listener) {
        // Same flow as performShareOfWXCircle but targets WeChat chat. A failure inside the try
        // likewise leaves the listener uncalled.
        try {
            UMWeb umImage = new UMWeb(data.url);
            umImage.a(new UMImage(acti, data.imageUri));
            umImage.b(data.title);
            umImage.a(data.content);
            new ShareAction(acti)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(data.content)
                    .withMedia(umImage)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA media) {
                            if (listener != null) {
                                listener.onComplete(1);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA media, Throwable throwable) {
                            if (listener != null) {
                                listener.onComplete(0);
                            }
                            String message = throwable.getMessage();
                            if(message.contains("错误码：2008 错误信息：没有安装应用")) {
                                ToastUtil.showShort("您未安装微信，无法分享");
                            } else {
                                ToastUtil.showShort(throwable.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media) {
                            if (listener != null) {
                                listener.onComplete(0);
                            }
                        }
                    })
                    .share();
        } catch (Exception e) {
        }
    }

    /**
     *
     * 执行QQ分享
     *
     */
    public void performShareOfQQ(final Activity acti, UMShareData data) {
        // There is no listener parameter: result and cancel are ignored, and only errors surface,
        // as a toast naming QQ.
        try {
            UMWeb umImage = new UMWeb(data.url);
            umImage.a(new UMImage(acti, data.imageUri));
            umImage.b(data.title);
            umImage.a(data.content);
            new ShareAction(acti)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withText(data.content)
                    .withMedia(umImage)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA media) {
                        }

                        @Override
                        public void onError(SHARE_MEDIA media, Throwable throwable) {
                            String message = throwable.getMessage();
                            if(message.contains("错误码：2008 错误信息：没有安装应用")) {
                                ToastUtil.showShort("您未安装QQ，无法分享");
                            } else {
                                ToastUtil.showShort(throwable.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media) {
                        }
                    })
                    .share();
        } catch (Exception e) {
        }
    }

    /**
     *
     * 执行QQ空间
     *
     */
    public void performShareOfQZone(final Activity acti, UMShareData data) {
        // Same flow as performShareOfQQ but targets QZONE, whose keys are registered in
        // initInApp() from TENCENT_APPID and TENCENT_APPKEY.
        try {
            UMWeb umImage = new UMWeb(data.url);
            umImage.a(new UMImage(acti, data.imageUri));
            umImage.b(data.title);
            umImage.a(data.content);
            new ShareAction(acti)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .withText(data.content)
                    .withMedia(umImage)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA media) {
                        }

                        @Override
                        public void onError(SHARE_MEDIA media, Throwable throwable) {
                            String message = throwable.getMessage();
                            if(message.contains("错误码：2008 错误信息：没有安装应用")) {
                                ToastUtil.showShort("您未安装QQ空间，无法分享");
                            } else {
                                ToastUtil.showShort(throwable.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media) {
                        }
                    })
                    .share();
        } catch (Exception e) {
        }
    }

    /**
     * 执行SINA
     *
     * Weibo share
     */
    public void performShareOfSina(Activity acti, UMShareData data) {
        // Weibo goes through its own Activity instead of a ShareAction; that Activity shows its
        // own result toasts and gives the caller no callback.
        WeiboShareActivity.start(acti, data);
    }

    /**
     *
     * 短信
     *
     */
    public void performShareOfSMS(Activity acti, UMShareData data) {
        // content and url are joined with no separator, so content "Buy now" and url "u/1" give
        // "Buy nowu/1". A null part becomes the text "null".
        try {
            new ShareAction(acti).setPlatform(SHARE_MEDIA.SMS)
                    .withText(data.content + data.url)
                    .share();
        } catch (Exception e) {
        }
    }
}
