/*
 * 替身：滚轮控件库（android-wheel）的 WheelView，该库无法获得。只有被调用的成员：
 * 竖直排列可见的若干选项，当前项居中；上下拖动按行改变当前项并通知监听者。
 */
package wheelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wheelview.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateWheel(false);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        adapter.registerDataSetObserver(new Runnable() {
            @Override
            public void run() {
                invalidateWheel(true);
            }
        });
        invalidateWheel(true);
    }

    /** 上下渐隐的阴影颜色（上、中、下） */
    public void setShadowColor(int... colors) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int item = Math.max(0, Math.min(count - 1, index));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidateWheel(false);
    }

    /** 按当前项重建可见的选项视图 */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        if (clearCaches && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            addView(adapter.getItem(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            int rowHeight = Math.max(1, getHeight() / getChildCount());
            setCurrentItem(currentItem + Math.round((downY - event.getY()) / rowHeight));
        }
        return true;
    }
}
