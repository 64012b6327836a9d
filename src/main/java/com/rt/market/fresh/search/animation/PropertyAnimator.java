/*
 * A ValueAnimator subclass that tags each animator with the property it drives. Static factories
 * create one per property, each with a fixed interpolator and the shared FloatEvaluators
 * evaluator. A listener reads the tag through getProperty to decide which view attribute receives
 * the current value.
 */
package com.rt.market.fresh.search.animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Value animator that remembers which property of the flying image it drives.
 */
public final class PropertyAnimator extends ValueAnimator {
    private final AnimProperty property;

    /**
     * Combines the end-event and per-frame callbacks so one object can be registered as both
     * listeners.
     */
    public interface PropertyAnimatorListener extends Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    }

    public enum AnimProperty {
        POS_X,
        POS_Y,
        Z_ROTATE_1,
        SCALE,
        SCALE_CART,
        ALPHA
    }

    /**
     * Values run from the start to the end; X moves linearly.
     */
    public static ValueAnimator createPosX(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.POS_X);
        animator.setFloatValues(values);
        animator.setInterpolator(InterpolatorType.LINEAR_INTERPOLATOR);
        animator.setEvaluator(FloatEvaluators.EVALUATOR);
        return animator;
    }

    /**
     * Y follows the squared curve; combined with linear X, this traces a parabolic arc rather than
     * a straight line.
     */
    public static ValueAnimator createPosY(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.POS_Y);
        animator.setFloatValues(values);
        animator.setInterpolator(InterpolatorType.CONIC_INTERPOLATOR);
        animator.setEvaluator(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static ValueAnimator createZRotate(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.Z_ROTATE_1);
        animator.setFloatValues(values);
        animator.setInterpolator(InterpolatorType.ACCE_DECE_INTERPOLATOR);
        animator.setEvaluator(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static ValueAnimator createScale(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.SCALE);
        animator.setFloatValues(values);
        animator.setInterpolator(InterpolatorType.LINEAR_INTERPOLATOR);
        animator.setEvaluator(FloatEvaluators.EVALUATOR);
        return animator;
    }

    /**
     * The sine curve swings the value around the start and back to it, so the end value sets the
     * peak offset rather than a final state.
     */
    public static ValueAnimator createScaleCart(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.SCALE_CART);
        animator.setFloatValues(values);
        animator.setInterpolator(InterpolatorType.SINE_CART_INTERPOLATOR);
        animator.setEvaluator(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static ValueAnimator createAlpha(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.ALPHA);
        animator.setFloatValues(values);
        animator.setInterpolator(InterpolatorType.LINEAR_INTERPOLATOR);
        animator.setEvaluator(FloatEvaluators.EVALUATOR);
        return animator;
    }

    /**
     * Private, so tagged instances come only from the factories above, which set values,
     * interpolator and evaluator together.
     */
    private PropertyAnimator(AnimProperty property) {
        this.property = property;
    }

    public AnimProperty getProperty() {
        return this.property;
    }
}
