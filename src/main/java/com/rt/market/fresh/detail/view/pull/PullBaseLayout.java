/*
 * A LinearLayout that builds its single content view through a subclass hook while it is being
 * constructed, adds that view as its child, and exposes it through getContentView.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullBaseLayout<T extends View> extends LinearLayout {
    protected T contentView;

    public PullBaseLayout(Context context) {
        super(context);
        initContentView(context,null);
    }

    public PullBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView(context,attrs);
    }

    /**
     * This runs from the superclass constructors, so subclass fields are not yet initialized when
     * createContentView is called, and implementations may rely only on the passed arguments.
     */
    private void initContentView(Context context,AttributeSet attrs){
        contentView=createContentView(context,attrs);
        addView(contentView);
    }
    protected abstract T createContentView(Context context, AttributeSet attrs);


    public T getContentView(){
        return contentView;
    }
}
