/*
 * Supplies a PullScrollView as the content of the base pull layout, with over-scroll turned off.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullScrollLayout extends PullBaseLayout {

    public PullScrollLayout(Context context) {
        super(context);
    }

    public PullScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected View createContentView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    /**
     * The scroll view receives the same attrs as the layout itself, so XML attributes given to the
     * layout also reach it; subclasses can override this to build a different scroll view.
     */
    protected PullScrollView createScrollView(Context context, AttributeSet attrs) {
        PullScrollView scrollView = new PullScrollView(context, attrs);
        // Turns off the platform over-scroll effect at the scroll edges.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return scrollView;
    }
}
