package lib.core.callback2;

import lib.core.callback2.api.ResponseListener;

/**
 * 请求回调的基类，子类按需覆写；失败时默认转给三参数的 onFailed
 */
public abstract class ResponseCallback<T> implements ResponseListener<T> {

    @Override
    public void onRequestStart(int what) {
    }

    @Override
    public void onSucceed(int what, T result) {
    }

    @Override
    public void onFailed(int what, int errorCode, String errorMsg, T result) {
        onFailed(what, errorCode, errorMsg);
    }

    public void onFailed(int what, int errorCode, String errorMsg) {
    }

    @Override
    public void onResponseFinish(int what) {
    }

    @Override
    public void onProgress(long currentLength, long totalLength, boolean done) {
    }
}
