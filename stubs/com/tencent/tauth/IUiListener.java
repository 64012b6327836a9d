/*
 * 替身：QQ 互联 SDK（com.tencent.tauth）在 Maven 上没有。这是它的授权回调接口。
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
