/*
 * 替身：滚轮控件库（android-wheel）的文字选项适配器，该库无法获得。只有被调用的成员：
 * 子类给出选项数和文字，并可定制每个选项的 TextView。
 */
package wheelview.adapters;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private int textColor = 0xFF585858;
    private int textSize = 18;
    private final List<Runnable> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** 定制选项的文字视图 */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** 选项视图：第 index 项的文字 */
    public TextView getItem(int index) {
        TextView view = new TextView(context);
        configureTextView(view);
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }

    public void registerDataSetObserver(Runnable observer) {
        observers.add(observer);
    }

    /** 数据变化后通知滚轮重绘 */
    protected void notifyDataChangedEvent() {
        for (Runnable observer : observers) {
            observer.run();
        }
    }
}
