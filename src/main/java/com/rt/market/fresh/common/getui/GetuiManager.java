/*
 * Wraps push SDK setup and client-id reporting. init registers the push service and this package's
 * intent service with the SDK. uploadClientId posts a client id to the backend only when it
 * differs from the last one sent. setTags labels the device with its version name and channel so
 * pushes can be targeted by them. The static clientId field is the only state shared across calls.
 */
package com.rt.market.fresh.common.getui;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;

import lib.core.callback2.ResponseCallback;
import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

public class GetuiManager {

    /**
     * Set before the request is sent, so a later call with the same id sends nothing, whether or
     * not the earlier upload succeeded.
     */
    public static String clientId = null;

    public static void init() {
        PushManager.getInstance().initialize(AppContext.getContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(AppContext.getContext(), GetuiIntentService.class);
    }

    public static String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context);
    }

    public static void uploadClientId(String cid) {
        // An empty id, or one equal to the cached value, sends no request.
        if (!EmptyUtils.isEmpty(cid) && !cid.equals(clientId)) {
            clientId = cid;
            android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
            params.put("cid", cid);

            ApiRequest.Builder request = new ApiRequest.Builder(com.rt.market.fresh.application.AppContext.getInstance().wirelessAPI.apnsSetCidDeviceToken);
            request.setParams(params);
            request.setCallback(new ResponseCallback() {
                @Override
                public void onSucceed(int id, Object data) {
                }

                @Override
                public void onFailed(int id, int code, String msg, Object data) {
                    // The server's failure message is shown to the user as a short toast.
                    ToastUtil.showShort(msg);
                }
            });
            request.build().execute();
        }
    }

    /**
     * 给个推后台设置版本号和渠道标签
     */
    public static void setTags(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Tag tag1 = new Tag();
            // Dots are replaced by dashes, so version "2.1.0" becomes the tag "2-1-0".
            tag1.setName(pinfo.versionName.replace(".", "-"));
            Tag tag2 = new Tag();
            tag2.setName(LibMgrOfUMAnalytics.getChannel());
            // The current time in milliseconds, as text, serves as the serial string the SDK
            // requires for this call.
            PushManager.getInstance().setTag(context, new Tag[]{tag1, tag2}, System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
