/*
 * Single-constant enum that serves as a shared float TypeEvaluator, passing each evaluation to a
 * private straight-line blend; toString returns its label.
 */
package com.rt.market.fresh.search.animation;

import com.nineoldandroids.animation.TypeEvaluator;

public enum FloatEvaluators implements TypeEvaluator<Float> {
    EVALUATOR("evaluator");

    private final String label;
    private TypeEvaluator<Float> evaluator = new LinearEvaluator();

    private final class LinearEvaluator implements TypeEvaluator<Float> {
        LinearEvaluator() {
        }

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // Start 10, end 30 and fraction 0.25 give 15; a negative fraction gives a value below
            // the start.
            return startValue + (endValue - startValue) * fraction;
        }
    }

    @Override
    public Float evaluate(float f, Float f2, Float f3) {
        return this.evaluator.evaluate(f, f2, f3);
    }

    FloatEvaluators(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
