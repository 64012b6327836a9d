package com.rt.market.fresh.home.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 首页轮播：触摸时暂停自动轮播，松开后恢复；点击当前页时回调点击
 */
public class BannerViewPager extends ViewPager {

    /**
     * 轮播状态监听
     */
    public interface OnStateChangeListener {
        void startAutoScroll();

        void stopAutoScroll();

        void onItemClick(View view);
    }

    /**
     * 轮播适配器：由页码取真实位置与对应的View
     */
    public interface BannerAdapter {
        int getRealPosition(int position);

        View getBannerView(int index);
    }

    private OnStateChangeListener stateListener;
    private float downX;
    private float downY;
    private int touchSlop;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setStateListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stateListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    stateListener.stopAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                    stateListener.startAutoScroll();
                    if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                        performItemClick();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stateListener.startAutoScroll();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void performItemClick() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof BannerAdapter && adapter.getCount() > 0) {
            BannerAdapter bannerAdapter = (BannerAdapter) adapter;
            View view = bannerAdapter.getBannerView(bannerAdapter.getRealPosition(getCurrentItem()));
            if (view != null) {
                stateListener.onItemClick(view);
            }
        }
    }
}
