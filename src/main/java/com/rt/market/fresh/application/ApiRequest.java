package com.rt.market.fresh.application;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rt.market.fresh.common.activity.SystemMaintenanceActivity;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.bean.SystemMaintenance;
import com.rt.market.fresh.common.view.loading.LoadingManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import lib.core.callback2.BitmapListener;
import lib.core.callback2.CacheHolder;
import lib.core.callback2.CacheRequest;
import lib.core.callback2.Call;
import lib.core.callback2.RequestConfig;
import lib.core.callback2.RequestExecutor;
import lib.core.callback2.api.ResponseListener;
import lib.core.util.Preferences;

/**
 * 接口请求：参数（附带 token）以 JSON POST 到接口URL，
 * 回答 {"errorCode":0,"errorDesc":"","body":{...}} 的 body 解析成 responseClass 后交给回调；
 * errorCode 不为 0 时回调 onFailed(taskId, errorCode, errorDesc)
 */
public class ApiRequest {

    private final Builder builder;
    private Call call;

    private ApiRequest(Builder builder) {
        this.builder = builder;
    }

    /** 取消以 tag 标记的请求 */
    public static void cancel(Object tag) {
        RequestExecutor.cancelByTag(tag);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void setCallback(ResponseListener callback) {
        builder.callback = callback;
    }

    public Call execute() {
        RequestExecutor.Builder executor = new RequestExecutor.Builder(builder.url);
        executor.setFlags(builder.requestCode);
        executor.setConfig(builder.config);
        if (builder.cache) {
            // 无应答时读缓存
            CacheHolder holder = new CacheHolder();
            CacheRequest request = new CacheRequest(builder.url, "api");
            request.addCode(1003);
            holder.setCacheRequest(request);
            executor.setCacheHolder(holder);
        }
        if (builder.imageRequest || builder.callback instanceof BitmapListener) {
            executor.setListener(builder.callback);
        } else {
            executor.setParams(builder.emptyParams ? null : params());
            executor.setListener(new ApiListener());
        }
        call = executor.build().execute();
        if (call != null && builder.tag != null) {
            call.setCachedValue(builder.tag);
        }
        return call;
    }

    private Object params() {
        if (builder.params != null && !(builder.params instanceof Map)) {
            return builder.params;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        if (builder.params != null) {
            params.putAll((Map<String, Object>) builder.params);
        }
        if (builder.files != null) {
            List<String> files = new ArrayList<>();
            for (File file : builder.files) {
                files.add(encode(file));
            }
            params.put(builder.files.length == 1 ? "file" : "files", builder.files.length == 1 ? files.get(0) : files);
        }
        String token = Preferences.getInstance().getString2("APP_SHARE_PRE_TOKEN");
        if (token != null && !token.isEmpty() && !params.containsKey("token")) {
            params.put("token", token);
        }
        return params;
    }

    /** 上传的文件：Base64 编码的内容 */
    private static String encode(File file) {
        try {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new IllegalArgumentException(file.getPath(), e);
        }
    }

    /** 解析接口回答，交给调用者的回调 */
    private class ApiListener implements ResponseListener<Object> {

        @Override
        public void onRequestStart(int flags) {
            if (builder.showLoading && builder.context != null) {
                LoadingManager.getInstance().show(builder.context, 1);
            }
            if (builder.callback != null) builder.callback.onRequestStart(flags);
        }

        @Override
        public void onSucceed(int flags, Object result) {
            if (builder.callback == null) return;
            if (builder.rawResponse) {
                builder.callback.onSucceed(flags, result);
                return;
            }
            JSONObject answer = JSON.parseObject(String.valueOf(result));
            int errorCode = answer.getIntValue("errorCode");
            String errorDesc = answer.getString("errorDesc");
            Object maintenance = answer.get("body");
            if (maintenance instanceof JSONObject && ((JSONObject) maintenance).containsKey("systemMaintenanceMsg")) {
                // 后台维护中：打开维护页
                Intent intent = new Intent(lib.core.util.AppContext.getContext(), SystemMaintenanceActivity.class);
                intent.putExtra("systemMaintenance", ((JSONObject) maintenance).toJavaObject(SystemMaintenance.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lib.core.util.AppContext.getContext().startActivity(intent);
            }
            // 没有指定 responseClass 时交回原样的回答
            Object bean = result;
            if (builder.responseClass != null) {
                JSONObject body = answer.getJSONObject("body");
                bean = body == null ? null : JSON.parseObject(body.toJSONString(), builder.responseClass);
                if (bean instanceof FMResponse) {
                    ((FMResponse) bean).errorCode = errorCode;
                    ((FMResponse) bean).errorDesc = errorDesc == null ? "" : errorDesc;
                }
            }
            if (errorCode != 0) {
                builder.callback.onFailed(flags, errorCode, errorDesc, bean);
            } else {
                builder.callback.onSucceed(flags, bean);
            }
        }

        @Override
        public void onFailed(int flags, int responseCode, String errorMsg, Object result) {
            if (builder.callback != null) builder.callback.onFailed(flags, responseCode, errorMsg, null);
        }

        @Override
        public void onResponseFinish(int flags) {
            if (builder.showLoading && builder.context != null) {
                LoadingManager.getInstance().dismiss(builder.context, true);
            }
            if (builder.callback != null) builder.callback.onResponseFinish(flags);
        }

        @Override
        public void onProgress(long currentLength, long totalLength, boolean done) {
            if (builder.callback != null) builder.callback.onProgress(currentLength, totalLength, done);
        }
    }

    public static class Builder<T> {
        private String url;
        private Object params;
        private Class<T> responseClass;
        private ResponseListener callback;
        private int requestCode;
        private boolean showLoading;
        private Context context;
        private boolean imageRequest;
        private boolean emptyParams;
        private boolean rawResponse;
        private Object tag;
        private boolean cache;
        private File[] files;
        private RequestConfig config = new RequestConfig();

        public Builder(String url) {
            this.url = url;
        }

        public Builder<T> setParams(Object params) {
            this.params = params;
            return this;
        }

        public Builder<T> setResponseClass(Class<T> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public Builder<T> setCallback(ResponseListener callback) {
            this.callback = callback;
            return this;
        }

        /** 回调里的 taskId */
        public Builder<T> setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder<T> setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        /** 图片请求：回答的字节转成 Bitmap 交给 BitmapListener */
        public Builder<T> setImageRequest(boolean imageRequest) {
            this.imageRequest = imageRequest;
            return this;
        }

        public Builder<T> setEmptyParams(boolean emptyParams) {
            this.emptyParams = emptyParams;
            return this;
        }

        /** 0 为 GET：不带参数，回答原样交给回调（第三方的接口） */
        public Builder<T> setRequestMethod(int method) {
            this.emptyParams = method == 0;
            this.rawResponse = method == 0;
            return this;
        }

        /** 回答原样（字符串）交给回调 */
        public Builder<T> setRawResponse(boolean rawResponse) {
            this.rawResponse = rawResponse;
            return this;
        }

        /** 标记请求，供 ApiRequest.cancel(tag) 取消 */
        public Builder<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** 连接超时，毫秒 */
        public Builder<T> setTimeout(int timeout) {
            config.connectTimeout = Math.max(1, timeout / 1000);
            return this;
        }

        /** 读超时，秒 */
        public Builder<T> setReadTimeout(int seconds) {
            config.readTimeout = seconds;
            return this;
        }

        /** 回调所在的线程：0 为主线程（请求执行器只在主线程回调） */
        public Builder<T> setThreadMode(int threadMode) {
            return this;
        }

        /** 接口无应答时用上次缓存的回答 */
        public Builder<T> setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder<T> setFile(File file) {
            this.files = new File[]{file};
            return this;
        }

        public Builder<T> setFiles(File[] files) {
            this.files = files;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
