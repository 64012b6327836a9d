package coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 为 ViewPager 设置封面流效果：非当前页按距离缩小
 */
public class CoverFlow {

    private final float scaleValue;
    private final float spaceSize;

    private CoverFlow(Builder builder) {
        this.scaleValue = builder.scaleValue;
        this.spaceSize = builder.spaceSize;
        builder.viewPager.setPageMargin(builder.pagerMargin);
        builder.viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float offset = Math.min(Math.abs(position), 1f);
                float scale = 1f - scaleValue * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setTranslationX(-spaceSize * position);
            }
        });
    }

    public static class Builder {
        private ViewPager viewPager;
        private float scaleValue;
        private int pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scaleValue) {
            this.scaleValue = scaleValue;
            return this;
        }

        public Builder pagerMargin(int pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
