package lib.core.net;

import lib.core.callback2.ResponseCallback;

/**
 * 接口请求回调，即 ResponseCallback
 */
public abstract class ApiCallback<T> extends ResponseCallback<T> {
}
