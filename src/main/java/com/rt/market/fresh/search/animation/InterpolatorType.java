/*
 * Enum of Interpolator curves chosen by label, each constant delegating getInterpolation to an
 * implementation picked in its constructor; PropertyAnimator assigns one per animated property.
 */
package com.rt.market.fresh.search.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public enum InterpolatorType implements Interpolator {
    LINEAR_INTERPOLATOR("linear"),
    CONIC_INTERPOLATOR("conic"),
    SINE_CART_INTERPOLATOR("sine_cart"),
    ACCE_DECE_INTERPOLATOR("acce_dece");

    private Interpolator interpolator;
    private final String label;

    /**
     * Each constant's label must match one branch here; the matching branch sets the curve, and
     * with no match the field stays null.
     */
    InterpolatorType(String label) {
        this.interpolator = null;
        this.label = label;
        if ("linear".equals(this.label)) {
            this.interpolator = new IdentityInterpolator();
        } else if ("conic".equals(this.label)) {
            this.interpolator = new ConicInterpolator();
        } else if ("sine".equals(this.label)) {
            this.interpolator = new SineInterpolator();
        } else if ("sine_cart".equals(this.label)) {
            this.interpolator = new SineCartInterpolator();
        } else if ("acce_dece".equals(this.label)) {
            this.interpolator = new AccelerateDecelerateInterpolator();
        }
    }

    private final class IdentityInterpolator implements Interpolator {
        IdentityInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            // Output equals input, so the motion is uniform.
            return input;
        }
    }

    private final class SineInterpolator implements Interpolator {
        private final double pi = 3.141592653589793d;

        private SineInterpolator() {
        }

        @Override
        public float getInterpolation(float v) {
            return (float) (0.5d * (1.0d + Math.sin(4.5d * 3.141592653589793d * v)));
        }
    }

    private final class SineCartInterpolator implements Interpolator {
        private final double pi = 3.141592653589793d;

        private SineCartInterpolator() {
        }

        @Override
        public float getInterpolation(float v) {
            // One full sine period: 0 at 0, 1 at 0.25, 0 at 0.5, -1 at 0.75 and 0 at 1. An
            // animated value therefore overshoots both ways and returns to its start.
            return (float) Math.sin(2.0d * this.pi * v);
        }
    }

    private final class ConicInterpolator implements Interpolator {
        ConicInterpolator() {
        }

        @Override
        public float getInterpolation(float v) {
            // Squares the input: 0.5 maps to 0.25, so the motion starts slow and speeds up.
            return (float) Math.pow(v, 2.0d);
        }
    }

    @Override
    public float getInterpolation(float v) {
        // Delegates to the curve chosen at construction.
        return this.interpolator.getInterpolation(v);
    }

    @Override
    public String toString() {
        return this.label;
    }
}
