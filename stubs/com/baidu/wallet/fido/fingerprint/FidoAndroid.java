/*
 * 替身：百度钱包 SDK 的指纹（FIDO）FidoAndroid。这里没有指纹硬件与 FIDO 服务：注册回答失败，
 * 注销（本机没有注册过）回答成功。回调都在主线程。
 */
package com.baidu.wallet.fido.fingerprint;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class FidoAndroid {
    public static final int CODE_FP_REG_OK = 0;
    public static final int CODE_FP_REG_FAIL = 1;
    public static final int CODE_FP_REG_CANCEL = 2;
    public static final int CODE_FP_NO_NEWWORK = 3;
    public static final int CODE_FP_UNREG_OK = 4;
    public static final String STAT_FP_UNREGISTER = "fingerprintUnregister";
    private static final FidoAndroid instance = new FidoAndroid();

    public enum Action { REGISTER, UNREGISTER }

    /** 注册、注销的结果。 */
    public interface ResultCallback {
        void onResult(Action action, int code);
    }

    public static FidoAndroid getInstance() {
        return instance;
    }

    private void answer(final ResultCallback callback, final Action action, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(action, code);
            }
        });
    }

    public void register(Activity activity, ResultCallback callback) {
        answer(callback, Action.REGISTER, CODE_FP_REG_FAIL);
    }

    public void unregister(Activity activity, ResultCallback callback) {
        answer(callback, Action.UNREGISTER, CODE_FP_UNREG_OK);
    }
}
