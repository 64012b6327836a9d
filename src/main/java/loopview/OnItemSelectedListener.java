package loopview;

/**
 * 滚轮停下时选中项的回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
