/*
 * 替身：友盟分享 SDK 的微信处理器（友盟 SDK 在 Maven 上没有；微信开放 SDK 可得，照常使用）。
 * onCreate 用平台配置的 appId 建微信接口；事件处理器把微信的授权回答交给授权回调：成功带 code，取消与失败照实转告。
 */
package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

public class UMWXHandler extends UMSSOHandler {

    private static final int ACTION_AUTHORIZE = 0;

    private IWXAPI wxApi;

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            if (authListener == null || config == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                Map<String, String> data = new HashMap<>();
                data.put("code", ((SendAuth.Resp) resp).code);
                authListener.onComplete(config.media, ACTION_AUTHORIZE, data);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                authListener.onCancel(config.media, ACTION_AUTHORIZE);
            } else {
                authListener.onError(config.media, ACTION_AUTHORIZE, new IllegalStateException(resp.errStr));
            }
        }
    };

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        wxApi = WXAPIFactory.createWXAPI(context, platform.appId, false);
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
