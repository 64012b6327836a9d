/*
 * A RadioGroup that places its children left to right in wrapping rows instead of in a single
 * line. onMeasure and onLayout apply the same row-break rule, using horizontal and vertical
 * spacing read from attributes. Row offsets are computed from the height of the child being
 * placed. With allowDeselect set, the click listeners from setOnChildClickListener manage checking
 * themselves and record the choice in checkedButtonId, which setChecked also updates.
 */
package com.rt.market.fresh.address.view;

import android.content.Context;
import com.calmebex.actogo.R;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;

public class FlowRadioGroup extends RadioGroup {
    /**
     * 水平间距
     */
    private       int horizontalSpacing;
    /**
     * 垂直间距
     */
    private       int verticalSpacing;
    /**
     * 为true时，点击子控件由本类处理选中状态：
     * 点击已选中的控件则取消选择，点击新的控件则更新checkedButtonId，把原来的控件取消选择
     */
    private       boolean     allowDeselect;
    /**
     * -1 means no recorded choice. It is written only by setChecked and by the allowDeselect click
     * path, not by clearCheck or other checks.
     */
    private       int         checkedButtonId = -1;

    public FlowRadioGroup(Context context) {
        this(context, null);

    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Forces a software layer on API levels above 10.
        if (Build.VERSION.SDK_INT > 10) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowRadioGroup);
        // Styleable indexes 0, 1 and 2 are horizontal spacing, vertical spacing and allowDeselect,
        // defaulting to 0, 0 and false.
        horizontalSpacing = typedArray.getDimensionPixelSize(0, 0);
        verticalSpacing = typedArray.getDimensionPixelSize(1, 0);
        allowDeselect = typedArray.getBoolean(2, false);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureAxis(widthMeasureSpec);

        //可用宽度
        int childrenWidth = width - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        int row = 0;// 总共几行
        int rowsHeight = 0;//按当前子View高度计算的所有行的高度
        int tmpChildrenWidth = 0;//当前行的所有子View的宽
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            //度量当前child
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The running width includes one trailing spacing, and the check subtracts it so the
            // last gap in a row is not counted. For example, with 300 px available, spacing 10 and
            // children 100 px wide, the third child gives 330 - 10 = 320 > 300 and wraps. With 320
            // px available, all three fit.
            tmpChildrenWidth += childWidth + horizontalSpacing;
            rowsHeight = row * childHeight + childHeight;
            if (tmpChildrenWidth - horizontalSpacing > childrenWidth) {
                // 加上下一个view的宽度。超过了width限制
                tmpChildrenWidth = childWidth + horizontalSpacing;
                row++;//行数+1
                rowsHeight = row * childHeight + childHeight;
            }
        }
        // Spacing is added once per row break. For example, two rows of 40 px with spacing 8 and
        // no padding give 8 + 80 = 88.
        int height = verticalSpacing * row
                + rowsHeight
                + getPaddingTop()
                + getPaddingBottom();//计算总高度
        setMeasuredDimension(width, height);
    }

    /**
     * 布局子View
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int row = 0;
        int childCount = getChildCount();
        // The limit is an x coordinate measured from the left edge, matching tmpStartX, which
        // starts at the left padding.
        int accWidth = r - l - getPaddingRight();// 给出的总体宽度， 也是限制宽度
        int tmpStartX = getPaddingLeft();
        for (int j = 0; j < childCount; j++) {
            View view = getChildAt(j);
            if (view.getVisibility() == GONE) {
                continue;
            }
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            // tmpStartX becomes this child's right edge plus one spacing, and tmpStartY is the
            // child's bottom edge. The wrap test mirrors onMeasure so both give the same rows.
            tmpStartX += childWidth + horizontalSpacing;
            int tmpStartY = row * childHeight + childHeight + verticalSpacing * row + getPaddingTop();
            // 如果布局不下，换行
            if (tmpStartX - horizontalSpacing > accWidth) {
                tmpStartX = childWidth + horizontalSpacing + getPaddingLeft();
                row++;
                tmpStartY = row * childHeight + childHeight + verticalSpacing * row + getPaddingTop();
            }
            // Left and right come back from tmpStartX by removing the spacing and the child width;
            // top is the bottom edge minus the child height.
            view.layout(tmpStartX - childWidth - horizontalSpacing, tmpStartY - childHeight, tmpStartX - horizontalSpacing, tmpStartY);
        }
    }

    /**
     * EXACTLY and AT_MOST both use the spec size. UNSPECIFIED falls back to the current
     * getWidth(), which is 0 before the first layout.
     */
    private int measureAxis(int measureSpec) {
        int parentWidth = MeasureSpec.getSize(measureSpec);
        int width;
        int mode = MeasureSpec.getMode(measureSpec);
        width = parentWidth;
        if (mode != MeasureSpec.EXACTLY) {
            width = getWidth();
            if (mode == MeasureSpec.AT_MOST) {
                width = parentWidth;
            }
        }
        return width;
    }

    /**
     * Returns the text of the last RadioButton whose id equals the checked id, or "" when none
     * matches.
     */
    public String getCheckedText() {
        int childCount = getChildCount();
        int checkedId = getCheckedRadioButtonId();
        String value = "";
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            value = v.getId() == checkedId && v instanceof RadioButton ? ((RadioButton) v).getText().toString() : value;
        }
        return value;
    }

    /**
     * value must be non-null. Everything is unchecked first, then only the first RadioButton with
     * equal text is checked. When none matches, the group is left with nothing checked.
     */
    public void setChecked(String value) {
        clearCheck();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) v;
                if (value.equals(radioButton.getText().toString())) {
                    radioButton.setChecked(true);
                    checkedButtonId = radioButton.getId();
                    return;
                }
            }
        }
    }

    /**
     * Listeners go only on children present now, so this must be called after the buttons are
     * added. Each one replaces that child's own click listener and calls the caller's listener
     * before any deselect handling.
     */
    public void setOnChildClickListener(final OnChildClickListener listener) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof RadioButton) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, FlowRadioGroup.class);
                        listener.onChildClick(view);
                        if (allowDeselect) {
                            RadioButton radioButton = (RadioButton) view;
                            // Tapping the recorded button clears the group and forgets it. Tapping
                            // another button clears the group, checks that button and records its
                            // id.
                            if (checkedButtonId == radioButton.getId()) {
                                clearCheck();
                                checkedButtonId = -1;
                            } else {
                                clearCheck();
                                radioButton.setChecked(true);
                                checkedButtonId = radioButton.getId();
                            }
                        }
                    }
                });
            }
        }
    }

    public interface OnChildClickListener {
        void onChildClick(View view);
    }
}
