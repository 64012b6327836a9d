package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 订单列表中横向滑动的商品图片列表；点在图片之外的空白处时响应整个列表的点击
 */
public class OrderListHorizontalListView extends RecyclerView {

    private final GestureDetector tapDetector;

    public OrderListHorizontalListView(Context context) {
        this(context, null);
    }

    public OrderListHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return findChildViewUnder(e.getX(), e.getY()) == null && performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        tapDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
