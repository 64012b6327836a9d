package com.rt.market.fresh.search.animation;

import com.b.a.q;

/**
 * Value animator that remembers which property of the flying image it drives.
 */
public final class PropertyAnimator extends q {
    private final AnimProperty property;

    public interface PropertyAnimatorListener extends com.b.a.a_2.a_3, q.b_2 {
    }

    public enum AnimProperty {
        POS_X,
        POS_Y,
        Z_ROTATE_1,
        SCALE,
        SCALE_CART,
        ALPHA
    }

    public static q createPosX(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.POS_X);
        animator.a(values);
        animator.a(InterpolatorType.LINEAR_INTERPOLATOR);
        animator.a(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static q createPosY(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.POS_Y);
        animator.a(values);
        animator.a(InterpolatorType.CONIC_INTERPOLATOR);
        animator.a(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static q createZRotate(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.Z_ROTATE_1);
        animator.a(values);
        animator.a(InterpolatorType.ACCE_DECE_INTERPOLATOR);
        animator.a(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static q createScale(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.SCALE);
        animator.a(values);
        animator.a(InterpolatorType.LINEAR_INTERPOLATOR);
        animator.a(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static q createScaleCart(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.SCALE_CART);
        animator.a(values);
        animator.a(InterpolatorType.SINE_CART_INTERPOLATOR);
        animator.a(FloatEvaluators.EVALUATOR);
        return animator;
    }

    public static q createAlpha(float... values) {
        PropertyAnimator animator = new PropertyAnimator(AnimProperty.ALPHA);
        animator.a(values);
        animator.a(InterpolatorType.LINEAR_INTERPOLATOR);
        animator.a(FloatEvaluators.EVALUATOR);
        return animator;
    }

    private PropertyAnimator(AnimProperty property) {
        this.property = property;
    }

    public AnimProperty getProperty() {
        return this.property;
    }
}
