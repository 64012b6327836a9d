/*
 * 替身：滚轮控件库（android-wheel）的选项变化监听，该库无法获得。只有被调用的成员。
 */
package wheelview;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
