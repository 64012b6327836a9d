package com.rt.market.fresh.search.animation;

import com.b.a.p;

public enum FloatEvaluators implements p<Float> {
    EVALUATOR("evaluator");

    private final String label;
    private p<Float> evaluator = new LinearEvaluator();

    private final class LinearEvaluator implements p<Float> {
        LinearEvaluator() {
        }

        @Override
        public Float a(float fraction, Float startValue, Float endValue) {
            return startValue + (endValue - startValue) * fraction;
        }
    }

    @Override
    public Float a(float f, Float f2, Float f3) {
        return this.evaluator.a(f, f2, f3);
    }

    FloatEvaluators(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
