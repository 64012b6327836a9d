package com.rt.market.fresh.detail.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.CycleInterpolator;

/**
 * 商详页的简单动画
 */
public class AnimUtils {

    /**
     * 渐隐后隐藏
     */
    public static void hideWithAnim(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
        animator.start();
    }

    /**
     * 跳起
     */
    public static void jump(View view) {
        float height = view.getHeight() > 0 ? view.getHeight() / 2f : 10f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -height, 0f);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 左右抖动
     */
    public static void shake(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 10f);
        animator.setInterpolator(new CycleInterpolator(3));
        animator.setDuration(400);
        animator.start();
    }
}
