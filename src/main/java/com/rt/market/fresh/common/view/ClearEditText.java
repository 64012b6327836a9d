/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties the text when a tap ends over that slot. It registers itself as its own
 * focus listener and text watcher, so focus and text changes drive the icon's visibility through
 * setClearIconVisible and are then passed on to the optional FocusChangeListener and
 * TextChangeListener. Pressing back before the input method sees it clears focus, which in turn
 * hides the icon.
 */
package com.rt.market.fresh.common.view;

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
 * 带清空按钮的输入框
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * 焦点变化监听器
     */
    public interface FocusChangeListener {
        void onFocusChanged(boolean focused);
    }

    /**
     * 文本变化监听器
     */
    public interface TextChangeListener {
        void beforeChanged(CharSequence s, int start, int count, int after);

        void onChanged(CharSequence s, int start, int before, int count);

        void afterChanged(Editable s);
    }

    /**
     * 清除按钮图标
     */
    private Drawable clearIcon;
    /**
     * 是否有焦点
     */
    private boolean focused;

    /**
     * 文本变化监听者
     */
    private TextChangeListener textChangeListener;

    /**
     * 焦点变化监听器
     */
    private FocusChangeListener focusChangeListener;

    /**
     * Edge length of the square icon bounds taken from the styled attributes; zero or less means
     * the drawable's intrinsic size is used instead.
     */
    private float iconSize;

    /**
     * 清除按钮是否可用
     */
    private boolean clearEnabled = true;

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    public ClearEditText(Context context) {
        // With null attrs the styled attribute lookup yields its defaults, so iconSize is 0 and
        // the icon starts hidden.
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);

    }

    /**
     * 设置文本改变的监听者
     */
    public void setOnTextWatcher(TextChangeListener textListener) {
        this.textChangeListener = textListener;
    }

    public void setClearEnable(boolean clearEnable) {
        this.clearEnabled = clearEnable;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // A right drawable set in layout XML becomes the clear icon; otherwise a resource drawable
        // is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        iconSize = array.getDimension(0, 0);
        boolean visible = array.getBoolean(1, false);
        array.recycle();
        // Bounds must be set here because setClearIconVisible uses setCompoundDrawables, which
        // draws with the drawable's existing bounds.
        if (iconSize > 0) {
            clearIcon.setBounds(0, 0, (int) iconSize, (int) iconSize);
        } else {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                    clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(visible);
        // A View holds one OnFocusChangeListener, so outside code should observe focus through
        // setFocusChangeListener rather than replacing this one.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public boolean isEmpty() {
        String content = getText().toString();
        if (content == null || "".equals(content)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit region is the column between the text area and the right padding; for
                // example width 500, paddingRight 10 and totalPaddingRight 60 accept 440 < x <
                // 490.
                boolean inRegion = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < (getWidth() - getPaddingRight()));

                if (inRegion) {
                    // Any right drawable is treated as the clear button, and the event still goes
                    // to super afterwards.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // Gaining focus shows the icon only if text is already present.
            boolean visible = getText().length() > 0;
            setClearIconVisible(visible);
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(hasFocus);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        if (!clearEnabled) {
            return;
        }

        // The other three compound drawables are read back and reapplied so only the right slot
        // changes.
        Drawable right = visible ? clearIcon : null;

        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused, such as programmatic setText, leaves the icon unchanged.
        if (focused) {
            if (clearEnabled) {
                setClearIconVisible(s.length() > 0);
            }
        }
        if (textChangeListener != null) {
            textChangeListener.onChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (textChangeListener != null) {
            textChangeListener.beforeChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            textChangeListener.afterChanged(s);
        }
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    /**
     * 按返回键时清除焦点
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        // Running before the input method lets back drop focus, so onFocusChange hides the icon.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // handle back key
            clearFocus();
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
    }
}
