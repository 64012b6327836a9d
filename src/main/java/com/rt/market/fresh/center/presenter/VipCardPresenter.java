package com.rt.market.fresh.center.presenter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 领取会员卡页面的辅助：监听软键盘的显示与收起
 */
public class VipCardPresenter {

    public interface Callback {
        /**
         * @param isVisible      键盘是否显示
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardChanged(boolean isVisible, int keyboardHeight);

        void openScanCode(int request);
    }

    private View decorView;
    private Callback callback;
    private boolean keyboardVisible;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int keyboardHeight = decorView.getRootView().getHeight() - visible.bottom;
            // 可见区域被遮住超过屏幕的四分之一时认为键盘弹出
            boolean shown = keyboardHeight > decorView.getRootView().getHeight() / 4;
            if (shown != keyboardVisible && callback != null) {
                keyboardVisible = shown;
                callback.onKeyboardChanged(shown, shown ? keyboardHeight : 0);
            }
        }
    };

    public VipCardPresenter(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void release() {
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        callback = null;
    }
}
