/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and that empties the field when a touch is released over that icon. It registers
 * itself as its own focus listener and TextWatcher. The hasFocus field lets text changes toggle
 * the icon only while focused. Focus and text events are forwarded to the optional
 * FocusChangeListener and TextChangeListener. Pressing Back before the IME handles it clears
 * focus, which hides the icon.
 */
package com.rt.market.fresh.address.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calmebex.actogo.R;

/**
 * 带清除功能的自定义EDITTEXT
 *
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * 焦点改变事件监听
     */
    public interface FocusChangeListener {
        public void onFocusChanged(boolean hasFocus);
    }

    /**
     * 文本变化监听
     */
    public interface TextChangeListener {
        public void onAfterTextChanged(Editable s);

        public void onBeforeTextChanged(CharSequence s, int start, int count, int after);

        public void onTextChanged2(CharSequence s, int start, int before, int count);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private float iconSize;

    private void initAttributes(Context context, AttributeSet attrs) {
        // Index 2 of getCompoundDrawables is the right drawable. One set in XML is used as the
        // clear icon; otherwise delete_selector is loaded.
        mClearDrawable = getCompoundDrawables()[2];

        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.delete_selector);
        }

        // Styleable index 0 is the icon size and index 1 the initial icon visibility, defaulting
        // to 0 and false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        iconSize = typedArray.getDimension(0, 0f);
        boolean bVisible = typedArray.getBoolean(1, false);
        typedArray.recycle();

        // Bounds must be set because setClearIconVisible uses setCompoundDrawables, which draws
        // with the drawable's own bounds. A positive iconSize gives a square; otherwise the
        // intrinsic size is used.
        if (iconSize > 0) {
            mClearDrawable.setBounds(0, 0, (int) iconSize, (int) iconSize);
        } else {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }

        setClearIconVisible(bVisible);
        // The view listens to its own focus changes. Calling setOnFocusChangeListener from outside
        // would replace this and stop the icon toggling, so outside code should use
        // setFocusChangeListener instead.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 是否为空的检查
     */
    public boolean isTextEmpty() {
        String strText = getText().toString();
        return strText == null || strText.equals("");
    }

    private TextChangeListener textChangeListener = null;

    /**
     * 设置文本变化监听
     */
    public void setOnTextWatcher(TextChangeListener listener) {
        textChangeListener = listener;
    }

    /**
     * When false, setClearIconVisible leaves the right drawable untouched, so the icon stays in
     * whatever state it was last in.
     */
    private boolean clearEnable = true;

    public void setClearEnable(boolean isClear) {
        clearEnable = isClear;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap on the icon when x lies between width minus total right
        // padding and width minus plain right padding, which is the icon's strip. For example,
        // width 300, paddingRight 10 and totalPaddingRight 50 accept x from 251 to 289. The event
        // still reaches super, so normal cursor and focus handling still run.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // 点击右侧删除图标时清空文本
            if (drawable != null && event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())))) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cached for onTextChanged, which shows the icon only while the view is focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0 ? true : false);
        } else {
            setClearIconVisible(false);
        }

        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChanged(hasFocus);
        }
    }

    /**
     * 设置删除图标是否显示
     */
    protected void setClearIconVisible(boolean visible) {
        if (clearEnable) {
            Drawable right = visible ? mClearDrawable : null;
            // Only the right slot changes; the left, top and bottom drawables are kept.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing through the icon comes here as well, so an empty text hides the icon while the
        // field stays focused.
        if (hasFocus && clearEnable) {
            setClearIconVisible(s.length() > 0);
        }

        if (textChangeListener != null) {
            textChangeListener.onTextChanged2(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textChangeListener != null) {
            textChangeListener.onBeforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.onAfterTextChanged(s);
        }
    }

    private FocusChangeListener onFocusChangeListener = null;

    public void setFocusChangeListener(FocusChangeListener listener) {
        onFocusChangeListener = listener;
    }

    private Drawable mClearDrawable; // 删除按钮
    private boolean hasFocus;

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Clearing focus runs onFocusChange(false), which hides the icon. The key event is still
        // dispatched afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
