package com.rt.market.fresh.detail.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvilio.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;

/**
 * 商品主图轮播
 */
public class AutoScrollViewPager extends ViewPager {

    private boolean infiniteLoop = true;
    private long interval = 3000;
    private boolean stopScrollWhenTouch = true;
    private boolean canAutoScroll = true;

    private OnPageChangeListener screenChangeListener;
    private ImageClickListener imageClickListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!infiniteLoop) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next);
            startAutoScroll();
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (screenChangeListener != null) {
                    screenChangeListener.onPageChange(position);
                }
            }
        });
    }

    public void setImageUrls(Activity activity, final ArrayList<String> imageUrls) {
        final Context context = activity;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                SimpleDraweeView imageView = new SimpleDraweeView(context);
                imageView.setImageURI(imageUrls.get(position));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, AutoScrollViewPager.class);
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(position);
                        }
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoScroll();
    }

    private void startAutoScroll() {
        removeCallbacks(scrollTask);
        if (canAutoScroll) {
            postDelayed(scrollTask, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(scrollTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
        startAutoScroll();
    }

    public void setOnScreenChangeListener(OnPageChangeListener listener) {
        screenChangeListener = listener;
    }

    public void setImageClickListener(ImageClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * 翻页回调
     */
    public interface OnPageChangeListener {
        void onPageChange(int position);
    }

    public interface ImageClickListener {
        void onImageClick(int position);
    }
}
