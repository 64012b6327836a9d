package com.rt.market.fresh.center.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.center.bean.CommentDetailBean;
import com.rt.market.fresh.center.bean.CommentEditBean;
import com.rt.market.fresh.center.bean.CommentSubmitBean;
import com.rt.market.fresh.center.bean.CommentSubmitResponse;
import com.rt.market.fresh.center.bean.UploadImgsBean;
import com.rt.market.fresh.center.request.FeedbackManager;

import java.util.ArrayList;

import lib.core.callback2.ResponseCallback;
import lib.core.util.ObjectUtils;

/**
 * 评价接口：待评价订单的评价内容、提交评价（先上传本地图片）、评价详情
 */
public class CommentApi {

    public static CommentApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CommentApi INSTANCE = new CommentApi();
    }

    private CommentApi() {
    }

    /**
     * 订单的评价内容（评分项、商品）
     */
    public void getEditData(String orderId, Object tag, ResponseCallback callback) {
        request(AppContext.getInstance().wirelessAPI.commentGetCommentInfo, orderId, tag, CommentEditBean.class, callback);
    }

    /**
     * 订单的评价详情
     */
    public void getDetail(String orderId, Object tag, ResponseCallback callback) {
        request(AppContext.getInstance().wirelessAPI.commentGetCommentDetail, orderId, tag, CommentDetailBean.class, callback);
    }

    /**
     * 提交评价：商品的本地图片先上传，换成服务器地址后再提交
     */
    public void submit(final String orderId, final CommentEditBean bean, final ResponseCallback callback) {
        final ArrayList<String> localImages = new ArrayList<>();
        for (CommentEditBean.Good good : bean.goods) {
            localImages.addAll(good.addLocalImg);
        }
        if (ObjectUtils.isEmpty(localImages)) {
            submitComment(orderId, bean, callback);
            return;
        }
        FeedbackManager.getInstance().uploadImages(FeedbackManager.TYPE_FOUR, UploadImgsBean.class,
                FeedbackManager.getInstance().toFileArray(localImages), new ResponseCallback<UploadImgsBean>() {
                    @Override
                    public void onRequestStart(int requestId) {
                        callback.onRequestStart(requestId);
                    }

                    @Override
                    public void onSucceed(int requestId, UploadImgsBean result) {
                        int index = 0;
                        for (CommentEditBean.Good good : bean.goods) {
                            ArrayList<String> photos = new ArrayList<>();
                            for (int i = 0; i < good.addLocalImg.size(); i++) {
                                photos.add(result.img.get(index++).url);
                            }
                            good.imgsAddPathList(photos);
                        }
                        submitComment(orderId, bean, callback);
                    }

                    @Override
                    public void onFailed(int requestId, int errorCode, String errorMsg) {
                        callback.onFailed(requestId, errorCode, errorMsg);
                        callback.onResponseFinish(requestId);
                    }
                });
    }

    private void submitComment(String orderId, CommentEditBean bean, ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderId", orderId);
        params.put("comment", new CommentSubmitBean(bean));
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.commentAddComment);
        builder.setParams(params);
        builder.setResponseClass(CommentSubmitResponse.class);
        builder.setCallback(callback);
        builder.build().execute();
    }

    private void request(String url, String orderId, Object tag, Class beanClass, ResponseCallback callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderId", orderId);
        ApiRequest.Builder builder = new ApiRequest.Builder(url);
        builder.setParams(params);
        builder.setResponseClass(beanClass);
        builder.setTag(tag);
        builder.setCallback(callback);
        builder.build().execute();
    }
}
