package lib.component.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import lib.component.ptr.header.PtrHeader;

/**
 * 下拉刷新容器：头部在内容之上（初始隐藏），内容到顶后下拉露出头部，松开超过头部高度即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final FrameLayout headerLayout;
    private final T refreshableView;
    private final int headerHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private PtrHeader header;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private boolean dragging;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new FrameLayout(context);
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setPadding(0, -headerHeight, 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否已到顶，可以开始下拉 */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public void setCustomHead(PtrHeader header) {
        this.header = header;
        headerLayout.removeAllViews();
        header.attachView(headerLayout);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        scrollTo(0, 0);
        if (header != null) {
            header.reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || (refreshing && !scrollingWhileRefreshing)) {
            return refreshing;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(event);
        }
        return dragging;
    }

    /** 内容到顶且下拉超过触摸阈值时开始拖动 */
    private void startDragIfPulled(MotionEvent event) {
        if (!dragging && !refreshing && event.getY() - initialY > touchSlop && isReadyForPull()) {
            dragging = true;
            if (header != null) {
                header.showPullHint();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            return isReadyForPull();
        }
        startDragIfPulled(event);
        if (!dragging) {
            return true;
        }
        int offset = Math.round(Math.min(0, initialY - event.getY()) / FRICTION);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, offset);
                if (header != null) {
                    header.onPull(offset);
                    if (-offset >= headerHeight) {
                        header.showReleaseHint();
                    } else {
                        header.showPullHint();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-offset >= headerHeight) {
                    refreshing = true;
                    scrollTo(0, -headerHeight);
                    if (header != null) {
                        header.showRefreshing();
                    }
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
