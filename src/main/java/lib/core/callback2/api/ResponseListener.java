package lib.core.callback2.api;

/**
 * 请求回调：开始、成功、失败、结束及进度
 */
public interface ResponseListener<T> {

    void onRequestStart(int flags);

    void onSucceed(int flags, T result);

    void onFailed(int flags, int responseCode, String errorMsg, T result);

    void onResponseFinish(int flags);

    void onProgress(long currentLength, long totalLength, boolean done);
}
