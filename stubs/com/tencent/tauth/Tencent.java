/*
 * 替身：QQ 互联 SDK 的登录入口（SDK 在 Maven 上没有，QQ 登录是外部的登录服务）。
 * 普通的替身：没有会话；login 回答“已取消”（onCancel），logout 无事可做；
 * onActivityResultData 同样回答取消。
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void logout(Context context) {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
