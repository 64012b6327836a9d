/*
 * A horizontal strip that shows a ViewPager of images followed by a tip view with an icon and
 * text, and lets the user drag past the last page to reveal that tip. When the pager is on its
 * last page and a drag goes left, touch events are intercepted and the whole layout is scrolled by
 * the drag, with resistance beyond rollBackThreshold. Crossing the threshold switches the tip to
 * its open icon and text. On release, a ScrollAnimator animates the scroll back to 0, fires
 * OnRollBackListener if the tip was open, and then resets the drag state.
 */
package com.rt.market.fresh.detail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.LogUtil;

/**
 * 可以向右滑动的ViewPager
 */
public class SlideViewPager extends LinearLayout {
    private ViewPager pager;
    private ScrollAnimator scrollAnimator;
    private ImagePagerAdapter adapter;
    private TextView tipView;
    private ImageView iconView;
    private Drawable closedIcon;
    private Drawable openIcon;
    private String closedTip;
    private String openTip;
    /**
     * X of the tracked pointer at the previous event. onDragMove also carries the sub-pixel
     * remainder of the scroll in it.
     */
    private float lastX;
    private float touchSlop;
    /**
     * Scroll distance in pixels past which the tip counts as open and drag resistance starts. It
     * stays 0 when no attributes are given.
     */
    private int rollBackThreshold = 0;
    private int state = STATE_CLOSED;
    /**
     * Id of the pointer whose X drives the drag. It is INVALID_POINTER_ID between gestures.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * True once a leftward drag on the last page has been claimed by this layout. It routes later
     * events to onTouchEvent.
     */
    private boolean dragging = false;
    /**
     * Read by onInterceptTouchEvent to decide whether a leftward move may start the reveal drag.
     */
    private boolean atEnd = false;

    private OnRollBackListener rollBackListener;
    private OnPageSelectedListener screenChangeListener;
    private OnImageClickListener imageClickListener;

    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPEN = 1;
    private static final int ANIMATION_DURATION = 180;

    // 切换Item时通知外部监听, 并记录是否停在最后一页
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (screenChangeListener != null) {
                screenChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // True only when both the scrolled position and the selected item are the final page,
            // so a half-finished swipe onto the last page does not yet allow the reveal.
            atEnd = (position == adapter.getCount() - 1) &&
                    (pager.getCurrentItem() == adapter.getCount() - 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlideViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public SlideViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * A null or empty list is ignored and the pages shown before stay in place.
     */
    public void setImageData(List<String> imageUrls) {
        if (imageUrls != null && imageUrls.size() != 0) {
            adapter.setImages(imageUrls);
        }
    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    /**
     * Reads the styleable attributes, then builds the pager and the tip view. The pager is added
     * first, so the tip view sits after it in the horizontal order.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, com.calmebex.actogo.R.styleable.SlideViewPager);
            closedIcon = arr.getDrawable(0);
            openIcon = arr.getDrawable(1);
            closedTip = arr.getString(2);
            openTip = arr.getString(3);
            // The attributes are read by index 0 to 4 in the styleable. The threshold defaults to
            // 100 px only when an AttributeSet is present.
            rollBackThreshold = arr.getDimensionPixelOffset(4, 100);

            arr.recycle();
        }

        pager = createPager(context);
        adapter = new ImagePagerAdapter(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(createTopView(context));
    }

    private ViewPager createPager(Context context) {
        return new ViewPager(context);
    }

    private View createTopView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.layout_detail_top_slide, this, false);
        tipView = (TextView) content.findViewById(R.id.tv_detail_slide_view_tip);
        iconView = (ImageView) content.findViewById(R.id.iv_detail_slide_view_icon);
        tipView.setText(closedTip);
        iconView.setImageDrawable(closedIcon);

        return content;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is swallowed while the rollback animation runs, so the pager cannot move
        // mid-animation.
        if (isRollingBack()) {
            return true;
        }
        final int action = ev.getActionMasked();
        // The end of a gesture clears all drag state and restores the closed tip.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            reset();
            return false;
        }
        // Once dragging, all further events of the gesture are taken from the child pager.
        if (action != MotionEvent.ACTION_DOWN && dragging) return true;

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float dx = x - lastX;
                // dx is negative when the finger moves left, which is the only direction that
                // starts the reveal.
                if (atEnd && dx < 0) { // 最后一页时向左拖动, 开始拖出侧边提示
                    dragging = true;
                    // Asks ancestors not to intercept, so the drag is not stolen by a parent.
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                // The first pointer becomes the tracked one, and its X becomes the baseline for
                // dx.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                dragging = false;
                lastX = ev.getX();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRollingBack()) {
            return true;
        }
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("devtag", "onTouchEvent down事件");
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing or cancelling a drag animates the scroll back to 0. The event is
                // consumed so nothing else reacts to it.
                if (dragging) {
                    startRollBack();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The X of the tracked pointer, not of pointer 0, feeds the drag, so a second
                    // finger does not cause a jump.
                    final int activeIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    final float x = MotionEventCompat.getX(ev, activeIndex);
                    onDragMove(x);

                    return true;
                }
                break;

            // A new finger takes over as the tracked pointer, and its X becomes the new baseline.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                // After a possible hand-off in onPointerUp, lastX is re-read from the tracked
                // pointer so the next move has no jump.
                final int activeIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activeIndex);
                lastX = x;
                break;
        }

        // Events are not consumed unless a drag is in progress.
        return false;
    }

    /**
     * Converts finger movement into a horizontal scroll of this layout. A leftward move gives a
     * positive deltaX, which increases scrollX. The result is clamped at 0 so the content cannot
     * move right of its rest position.
     */
    private void onDragMove(float x) {
        final float deltaX = lastX - x;
        lastX = x;
        float offsetX = getScrollX() + resistance(deltaX, getScrollX());
        offsetX = offsetX < 0 ? 0 : offsetX;
        // scrollTo takes an int, so the dropped fraction is added back to lastX and counted in the
        // next delta. For example, an offsetX of 12.6 scrolls to 12 and raises lastX by 0.6.
        lastX += offsetX - (int) offsetX;
        // The tip icon and text follow whether the current scroll is past the threshold.
        if (offsetX > rollBackThreshold) {
            switchIndicator(STATE_OPEN);
        } else {
            switchIndicator(STATE_CLOSED);
        }
        scrollToX((int) offsetX);
    }

    // 阻尼效果
    private float resistance(float origin, float offset) {
        // Resistance applies only to leftward steps made after the scroll already exceeds the
        // threshold, and only if a threshold is set.
        if (origin <= 0 || rollBackThreshold <= 0 || offset <= rollBackThreshold) {
            return origin;
        }

        // Each step is scaled by (factor - 5)^2 / 16. With a threshold of 100 and a step of 10, a
        // scroll of 200 gives 10 * 9 / 16 = 5.6, and a scroll of 300 gives 10 * 4 / 16 = 2.5.
        // Pulling therefore gets stiffer the further the tip is pulled out.
        float factor = offset / rollBackThreshold;
        return origin * (factor - 5) * (factor - 5) / 16;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void scrollToX(int x) {
        scrollTo(x, 0);
    }

    /**
     * Updates the icon and text only when the state actually changes.
     */
    private void switchIndicator(int state) {
        if (this.state != state) {
            if (state == STATE_OPEN) {
                this.state = STATE_OPEN;
                iconView.setImageDrawable(openIcon);
                tipView.setText(openTip);
            } else {
                this.state = STATE_CLOSED;
                iconView.setImageDrawable(closedIcon);
                tipView.setText(closedTip);
            }
        }
    }

    /**
     * Any running rollback is cancelled before a new one starts. When the scroll is already 0, no
     * animation is posted.
     */
    private void startRollBack() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        final int currentX = getScrollX();
        if (currentX == 0) {
            return;
        }

        scrollAnimator = new ScrollAnimator(currentX, 0, new AnimationEndListener() {
            @Override
            public void onEnd() {
                // The state is still the one set by the last drag move, so the listener fires only
                // if the release happened past the threshold.
                if (state == STATE_OPEN) {
                    if (rollBackListener != null) {
                        rollBackListener.onBack();
                    }
                }
                // Clearing scrollAnimator ends isRollingBack, so touch handling resumes.
                reset();
                scrollAnimator = null;
            }
        });
        post(scrollAnimator);
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other of the first two pointers (index
     * 1 if index 0 lifted, otherwise index 0), and lastX is rebased to that pointer's X.
     */
    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            lastX = MotionEventCompat.getX(ev, newPointerIndex);
        }
    }

    /**
     * Restores the idle state, including the closed tip. The scroll position itself is left
     * unchanged.
     */
    private void reset() {
        dragging = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        lastX = 0;
        state = STATE_CLOSED;
        iconView.setImageDrawable(closedIcon);
        tipView.setText(closedTip);
    }

    /**
     * True while an animator exists and has not finished or been cancelled.
     */
    private boolean isRollingBack() {
        return scrollAnimator != null && scrollAnimator.isRunning();
    }

    public void setRollBackListener(OnRollBackListener listener) {
        rollBackListener = listener;
    }

    public void setOnScreenChangeListener(OnPageSelectedListener listener) {
        this.screenChangeListener = listener;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * A Runnable that re-posts itself each animation frame to move scrollX from startX to endX
     * over ANIMATION_DURATION ms with deceleration. It calls listener.onEnd once when it arrives.
     */
    private class ScrollAnimator implements Runnable {
        private final long duration = ANIMATION_DURATION;
        private final int startX;
        private final int endX;
        private final Interpolator interpolator;
        private AnimationEndListener listener;
        private boolean running = true;

        private ScrollAnimator(int startX, int endX, AnimationEndListener listener) {
            this.listener = listener;
            this.startX = startX;
            this.endX = endX;
            interpolator = new DecelerateInterpolator();
        }

        private long startTime = -1;
        private int currentX = -1;

        @Override
        public void run() {
            // The first frame only records the start time. Because currentX is still -1, it then
            // schedules the next frame.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000 and clamped. For example, at 90 ms of 180 this
                // gives 500, so t = 0.5. DecelerateInterpolator returns 0.75, so a start of 150
                // moves by 113 and the scroll lands on 37.
                final long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                final long t = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaX = startX - endX;
                final int delta = Math.round(deltaX * interpolator.getInterpolation(t / 1000f));
                currentX = startX - delta;
                scrollToX(currentX);
            }
            // Ends once the interpolated position reaches endX, which happens when t reaches 1, or
            // when running was cleared.
            if (!running || endX == currentX) {
                if (listener != null) {
                    listener.onEnd();
                }
                running = false;
            } else {
                // postOnAnimation syncs with the display frame. Older devices fall back to roughly
                // 60 fps delays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postOnAnimation(this);
                } else {
                    postDelayed(this, 16);
                }
            }
        }

        /**
         * Removes any pending frame, so onEnd is not called for a cancelled animator.
         */
        private void cancel() {
            running = false;
            removeCallbacks(this);
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * Builds one image view per URL. Each view is the page object itself, which is why
     * isViewFromObject compares identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private List<String> imageUrls;

        private ImagePagerAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            imageUrls = new ArrayList<>();
        }

        /**
         * The adapter keeps its own copy of the URLs, so later changes to the caller's list are
         * not seen.
         */
        private void setImages(List<String> urls) {
            imageUrls.clear();
            if (urls != null) {
                imageUrls.addAll(urls);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * POSITION_NONE makes the ViewPager drop and recreate every page after
         * notifyDataSetChanged, so new URLs show on pages that already exist.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView itemView = (SimpleDraweeView) inflater.inflate(R.layout.view_detail_autoviewpager_item, container, false);

            itemView.setImageURI(imageUrls.get(position));
            // The page index is captured when the view is created and passed to the image click
            // listener.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(position);
                    }
                }
            });
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    public interface AnimationEndListener {
        void onEnd();
    }

    /**
     * Called at the end of a rollback that was released with the tip open.
     */
    public interface OnRollBackListener {
        void onBack();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
