/*
 * 替身：个推（Getui）推送 SDK 的 PushManager。推送服务无法获得；这里只保留 App 调用的成员：
 * 初始化时生成一个本机的 clientid，App 启动后（主线程空闲时）交给登记的消息服务，deliver 把一条透传消息交给它，如同推送服务送达。
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private Tag[] tags;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        if (clientId != null) {
            // 推送服务在 App 启动之后才送来 clientid
            new Handler(Looper.getMainLooper()).post(() -> newService().onReceiveClientId(context, clientId));
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean setTag(Context context, Tag[] tags, String sn) {
        this.tags = tags;
        return true;
    }

    public Tag[] getTags() {
        return tags;
    }

    /** 推送通道送达一条透传消息 */
    public void deliver(Context context, byte[] payload) {
        newService().onReceiveMessageData(context, new GTTransmitMessage(payload));
    }

    private GTIntentService newService() {
        try {
            return intentService.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
