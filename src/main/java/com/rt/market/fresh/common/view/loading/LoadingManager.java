package com.rt.market.fresh.common.view.loading;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中对话框：每个页面（Activity 或 Fragment）一个
 */
public class LoadingManager {

    /** 用户取消加载框时回调 */
    public interface LoadingCallback {
        void onCancel(MaterialDialog dialog);
    }

    private static final LoadingManager INSTANCE = new LoadingManager();

    private final Map<Object, MaterialDialog> dialogs = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    /** style 为 1 时可取消 */
    public void show(Object owner, int style) {
        show(owner, style, style == 1);
    }

    public void show(Object owner, int style, boolean cancelable) {
        show(owner, style, cancelable, 0, null);
    }

    public void show(Object owner, int style, LoadingCallback callback) {
        show(owner, style, true, 0, callback);
    }

    /** timeout 毫秒后自动关闭 */
    public void show(final Object owner, int style, int timeout, LoadingCallback callback) {
        show(owner, style, true, timeout, callback);
    }

    private void show(final Object owner, int style, boolean cancelable, int timeout, final LoadingCallback callback) {
        Context context = owner instanceof Fragment ? ((Fragment) owner).getActivity() : (Context) owner;
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()) || dialogs.containsKey(owner)) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog.Builder(context).content("加载中...").progress(true, 0)
                .cancelable(cancelable).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        dialogs.remove(owner);
                        if (callback != null) callback.onCancel((MaterialDialog) d);
                    }
                }).show();
        dialogs.put(owner, dialog);
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(owner, false);
                }
            }, timeout);
        }
    }

    /** 显示或关闭 */
    public void setVisible(Object owner, boolean visible) {
        if (visible) {
            show(owner, 0);
        } else {
            dismiss(owner, false);
        }
    }

    public void dismiss(Object owner, boolean immediately) {
        MaterialDialog dialog = dialogs.remove(owner);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return !dialogs.isEmpty();
    }
}
