package com.rt.market.fresh.common.view.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 封装了简单的动画效果播放及辅助方法
 * 父类中预置状态监听器等功能便于编写具体View逻辑
 * 该类继承View，装载的动画由收编的Animator提供
 */
public abstract class AnimatedLoadingView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, AnimationController {
    // The key-animators group
    private Map<String, List<KeyedAnimator>> animatorGroups = new HashMap<>();
    // The animators should be composed to be controlled
    private AnimatorSet animatorSet = new AnimatorSet();

    public AnimatedLoadingView(Context context) {
        this(context, null);
    }

    public AnimatedLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Give the chance to implement classes to take account for their composition
        initAnimators(animatorSet);
    }

    @Override
    public void start() {
        // Start only if the animator set has not been started yet.
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    public void end() {
        if (animatorSet.isStarted()) {
            animatorSet.end();
        }
    }

    @Override
    public void cancel() {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);
    }

    /**
     * This method is used to initialize a group of animators
     * @param       animatorSet             A AnimatorSet instance managed to start and cancel activated animators
     */
    protected abstract void initAnimators(AnimatorSet animatorSet);

    /**
     * This method shares drawing-related usage as onDraw does
     * @param   canvas                          Draw context
     */
    protected abstract void drawFrame(Canvas canvas);

    protected List<KeyedAnimator> getAnimators(String key) {
        return animatorGroups.get(key);
    }

    protected void addAnimator(KeyedAnimator animator) {
        List<KeyedAnimator> animators = animatorGroups.get(animator.getKey());
        if (animators == null) {
            animators = new LinkedList<>();
        }
        animators.add(animator);
        animatorGroups.put(animator.getKey(), animators);
    }

    public static final class KeyedAnimator extends ValueAnimator {
        private String key;
        private AnimationController.AnimationType type;

        public KeyedAnimator(String key, AnimationController.AnimationType type) {
            super();
            this.key = key;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public AnimationController.AnimationType getType() {
            return type;
        }

    }
}
