/*
 * Sends feedback-related requests: it loads the feedback types, submits feedback, and uploads one
 * or several image files. Each method builds an ApiRequest with a caller-supplied response class
 * and request code, so one callback can tell the replies apart. No state is kept between calls.
 * toFileArray turns path strings into the File[] that uploadImages accepts.
 */
package com.rt.market.fresh.center.request;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;

import java.io.File;
import java.util.ArrayList;

import lib.core.callback2.ResponseCallback;
import lib.core.util.EmptyUtils;

/**
 * 意见反馈相关请求接口
 */
public class FeedbackManager {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public static FeedbackManager getInstance() {
        return FeedbackManager.SingletonHolder.INSTANCE;
    }

    private FeedbackManager() {
    }

    private static class SingletonHolder {
        private static final FeedbackManager INSTANCE = new FeedbackManager();
    }

    /**
     * 加载反馈类型
     *
     * @param requestCode the request code
     * @param beanClass   the bean class
     * @param callback    the callback
     */
    public void loadFeedbackType(int requestCode, Class beanClass, ResponseCallback callback) {
        // No params are set, so the type list is requested with no body fields.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.feedbackFeedbackType);
        builder.setResponseClass(beanClass);
        builder.setRequestCode(requestCode);
        builder.setCallback(callback);
        builder.build().execute();
    }

    /**
     * 添加反馈
     *
     * @param requestCode the request code
     * @param beanClass   the bean class
     * @param params      传递的参数
     * @param callback    the callback
     */
    public void addFeedback(int requestCode, Class beanClass, ArrayMap<String, Object> params, ResponseCallback callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.feedbackaddFeedback);
        builder.setResponseClass(beanClass);
        builder.setRequestCode(requestCode);
        // The caller's map is handed over as is; this class adds no fields to it.
        builder.setParams(params);
        builder.setCallback(callback);
        builder.build().execute();
    }

    public void uploadImage(int requestCode, Class beanClass, File file, ResponseCallback callback) {
        // For an empty or null file nothing is sent, and the callback is never invoked, so callers
        // waiting on it must handle that case themselves.
        if (!EmptyUtils.isEmpty(file)) {
            ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.toolUpimg);
            builder.setResponseClass(beanClass);
            builder.setRequestCode(requestCode);
            builder.setReadTimeout(104);
            builder.setFile(file);
            builder.setCallback(callback);
            builder.build().execute();
        }
    }

    public void uploadImages(int requestCode, Class beanClass, File[] files, ResponseCallback callback) {
        // Same guard as uploadImage: an empty or null array sends nothing and triggers no
        // callback.
        if (!EmptyUtils.isEmpty(files)) {
            ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.toolUpimgs);
            builder.setResponseClass(beanClass);
            builder.setRequestCode(requestCode);
            builder.setReadTimeout(104);
            builder.setFiles(files);
            builder.setCallback(callback);
            builder.build().execute();
        }
    }

    /**
     * Maps paths to File objects in order; for example ["a.jpg", "b.jpg"] gives two Files. A null
     * or empty list gives a zero-length array, never null, and that array then makes uploadImages
     * skip the request.
     */
    public File[] toFileArray(ArrayList<String> paths) {
        ArrayList<File> list = new ArrayList<>();
        if (!EmptyUtils.isEmpty(paths)) {
            for (int i = 0; i < paths.size(); i++) {
                list.add(new File(paths.get(i)));
            }
        }
        // Passing a zero-length array makes toArray allocate a new array of exactly the list's
        // size.
        return list.toArray(new File[]{});
    }
}
