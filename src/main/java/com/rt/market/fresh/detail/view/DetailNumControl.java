/*
 * A quantity stepper: the minus and plus buttons move an integer count by a step of `rate`, and a
 * text field shows that count, optionally followed by a unit. Typed text is parsed, clamped to
 * optional limits and written back to the field. A limit of -1 means that side has no bound. The
 * field `num` is shared state: a button handler changes it, then calls setNumValue, whose setText
 * runs the TextWatcher, which clamps again, refreshes both icons and tells the change listener.
 * setMinLimit raises a lower maxLimit, including -1, to the new minimum, so setMaxLimit has to be
 * called after it.
 */
package com.rt.market.fresh.detail.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;

import lib.core.util.EmptyUtils;

/**
 * 商品详情页数字设置控件
 *
 */
public class DetailNumControl extends LinearLayout {
    /**
     * Kept only to look up the InputMethodManager in finishEditing.
     */
    private Context context;
    /**
     * acc最大数
     */
    private int maxLimit = -1;
    /**
     * acc 最小数
     */
    private int minLimit = -1;
    /**
     * acc当前数值
     */
    private int num = 1;
    /***
     * 上个值
     */
    private int lastValue = -1;
    /**
     * acc 每次点击这个变量影响增加或减少的步长
     */
    private int rate = 1;

    // 按钮
    private ImageButton minButton, plusButton;
    // 输入
    private EditText numEdit;
    // 是否有单位
    private boolean hasUnit = false;
    // 单位
    private String unit = "";
    // 是否有键盘按下
    private boolean keyPressed;

    /**
     * Passed back unchanged with every onNumChanged, so one listener can tell several controls
     * apart.
     */
    private Object listenerTag;

    /**
     * onNumChanged comes from the TextWatcher path; onMinReached and onMaxReached come only when
     * an icon update has clickBtn set to true.
     */
    private OnNumChangeListener changeListener;
    private OnNumClickListener clickListener;

    public DetailNumControl(Context context) {
        this(context, null);
    }

    public DetailNumControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's children are added directly under this
        // LinearLayout.
        View rootView = inflater.inflate(R.layout.detail_num_control, this, true);
        initViews(rootView);
    }

    /**
     * 初始化
     */
    private void initViews(View rootView) {
        minButton = (ImageButton) rootView.findViewById(R.id.min);
        plusButton = (ImageButton) rootView.findViewById(R.id.plus);
        numEdit = (EditText) rootView.findViewById(R.id.editNum);

        minButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DetailNumControl.class);
                if (clickListener != null) {
                    clickListener.onMinClick();
                }

                // Equal limits fix the count, so minus only greys its icon. With both limits at
                // -1, num must be at most -1 for this branch to run.
                if (maxLimit == minLimit && num <= maxLimit) {
                    // 界面级别禁用
                    updateMinIcon(false, true);
                } else {
                    // Example with minLimit 2, rate 1 and num 2: num becomes 1, which is below 2,
                    // so it is set back to 2, minus is greyed and onMinReached(2) fires. With no
                    // floor (-1), only a result below -1 is reset, and it is reset to 0.
                    num = num - rate;
                    if (num < minLimit) {
                        if (minLimit == -1) {
                            num = 0;
                        } else {
                            num = minLimit;
                        }
                        updateMinIcon(false, true);
                    } else {
                        updateMinIcon(true, true);
                        updatePlusIcon(true, true);
                    }

                    // Runs before setNumValue: it hides the keyboard, and if num is at or below
                    // minLimit it writes minLimit into the field first.
                    finishEditing();
                    setNumValue(num, true);
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DetailNumControl.class);
                if (clickListener != null) {
                    clickListener.onPlusClick();
                }
                // A fixed count (equal limits, not -1) blocks any increase.
                if (maxLimit != -1 && maxLimit == minLimit) {
                    updatePlusIcon(false, true);
                } else {
                    num = num + rate;
                    // Example with maxLimit 5, rate 2 and num 4: num becomes 6, is clamped to 5,
                    // plus is greyed and onMaxReached(5) fires.
                    if (maxLimit != -1 && num > maxLimit) {
                        num = maxLimit;
                        updatePlusIcon(false, true);
                    } else {
                        updateMinIcon(true, true);
                        updatePlusIcon(true, true);
                    }
                    finishEditing();
                    setNumValue(num, true);
                }
            }
        });

        numEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs both for typing and for the setText calls made by this class, so each clamp
                // below can re-enter this method.
                String numText = s.toString();
                if (hasUnit) {// 去掉单位
                    numText = numText.replace(unit, "");
                }
                // An empty field resets num to the floor or to 1, but leaves the text empty and
                // tells no listener.
                if (TextUtils.isEmpty(numText)) {
                    if (minLimit != -1) {
                        num = minLimit;
                    } else {
                        num = 1;
                    }
                } else {
                    int value;
                    try {
                        value = Integer.valueOf(numText);
                    } catch (NumberFormatException e) {
                        // Text that is not a valid int, including a number too large for int, is
                        // ignored, and num keeps its old value.
                        return;
                    }

                    // Example with maxLimit 5: typing 9 stores lastValue 9, clamps to 5 and
                    // rewrites the field. The re-entry reads 5, which differs from 9, clamps to 5
                    // again, and setNumValue then sees the text already says 5 and stops. A repeat
                    // of the same typed value is not reported.
                    if (lastValue == value) {
                        return;
                    }
                    lastValue = value;
                    // Both icons are greyed. clickBtn is false, so no reached callback fires from
                    // typing.
                    if (maxLimit != -1 && maxLimit == minLimit) {
                        updateMinIcon(false, false);
                        updatePlusIcon(false, false);
                    } else {
                        if (maxLimit != -1 && value >= maxLimit) {// 达到最大值
                            value = maxLimit;
                            updatePlusIcon(false, false);
                            if (minLimit != maxLimit) {
                                updateMinIcon(true, false);
                            }
                        } else if (minLimit != -1 && value <= minLimit) {// 达到最小值
                            value = minLimit;
                            updateMinIcon(false, false);
                            if (minLimit != maxLimit) {
                                updatePlusIcon(true, false);
                            }
                        } else {
                            updateMinIcon(true, false);
                            updatePlusIcon(true, false);
                        }
                    }
                    // Updates num and rewrites the field only when clamping changed the value.
                    setNumValue(value, false);
                    // Puts the cursor after the last character so that further typing appends.
                    Selection.setSelection(numEdit.getText(), numEdit.length());
                    if (changeListener != null) {
                        // The listener receives the clamped value, not the raw typed one.
                        changeListener.onNumChanged(value, listenerTag);
                    }
                }
            }
        });

        numEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Clearing focus runs the focus listener, which calls finishEditing. Returning
                // false leaves the default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 点击完成按钮
                    numEdit.clearFocus();
                }
                return false;
            }
        });

        numEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获取焦点又显示下光标闪烁
                    numEdit.setCursorVisible(true);
                } else {
                    // 失去焦点显后数量
                    finishEditing();
                }
            }
        });

        numEdit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Marks that the keyboard was used, for the minimum check in onLayout. Returning
                // false still lets the key reach the field.
                keyPressed = true;
                numEdit.setCursorVisible(true);
                return false;
            }
        });

        //点击显示光标闪烁
        numEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DetailNumControl.class);
                if(clickListener != null) {
                    clickListener.onEditClick();
                }
                // The cursor is shown only while the field holds focus.
                if (numEdit.isFocused()) {
                    numEdit.setCursorVisible(true);
                }
            }
        });

        // The field stays disabled until setNumEnable(true) is called.
        numEdit.setEnabled(false);
    }

    /**
     * 获取焦点编辑完成，去掉光标， 取消键盘显示
     */
    private void finishEditing() {
        numEdit.setCursorVisible(false);
        // An empty field is refilled with "1" before the minimum check. Example with minLimit 3
        // and num 2: the field then shows 3, plus the unit if one is set.
        if (EmptyUtils.isEmpty(getEditTextString())) {
            setEditTextString("1");
        }

        if (num <= minLimit) {
            setEditTextString(String.valueOf(minLimit));
        }
        // Hides the soft keyboard for the window the field belongs to.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(numEdit.getWindowToken(), 0);
    }

    public void setNumChangeListener(OnNumChangeListener changeListener, Object tag) {
        this.changeListener = changeListener;
        listenerTag = tag;
    }

    public void setNumControlOnCLickListener(OnNumClickListener listener) {
        clickListener = listener;
    }

    /**
     * 更新减acc按钮状态，如果不能减，禁用
     *
     * @param enable
     */
    public void updateMinIcon(boolean enable, boolean clickBtn) {
        // Only the drawable changes; the button stays clickable, and the click handlers enforce
        // the limits themselves.
        minButton.setImageResource(enable ? R.drawable.icon_nu_reduce_1 : R.drawable.icon_nu_reduce_2);

        // Only button paths pass clickBtn as true, so typing never triggers onMinReached.
        if (!enable && changeListener != null && clickBtn) {
            changeListener.onMinReached(num);
        }
    }

    /**
     * 更新增acc按钮状态，如果不能加，禁用
     *
     * @param enable
     */
    public void updatePlusIcon(boolean enable, boolean clickBtn) {
        // When plus is greyed, the cursor also moves to the end of the field.
        plusButton.setImageResource(enable ? R.drawable.icon_nu_add_1 : R.drawable.icon_nu_add_2);

        if (!enable) {
            if (changeListener != null && clickBtn) {
                changeListener.onMaxReached(num);
            }
            //选中编辑框后，把光标移动到末尾
            Selection.setSelection(numEdit.getText(), numEdit.getText().length());
        }
    }

    /**
     * 设置编辑框是否可编辑
     *
     * @param enable true or false
     */
    public void setNumEnable(boolean enable) {
        // Turns all three views on or off together and resets both icons, whether or not num sits
        // at a limit.
        minButton.setEnabled(enable);
        plusButton.setEnabled(enable);
        numEdit.setEnabled(enable);
        minButton.setImageResource(enable ? R.drawable.icon_nu_reduce_1 : R.drawable.icon_nu_reduce_2);
        plusButton.setImageResource(enable ? R.drawable.icon_nu_add_1 : R.drawable.icon_nu_add_2);
    }

    /**
     * 设置当前编辑框的值
     *
     * @param value 要设置的值
     */
    private void setNumValue(int value, boolean clickBtn) {
        // The current text is checked, not the argument: if the field is empty, value is ignored
        // and num becomes the floor or 1.
        String numString = getEditTextString();
        if (EmptyUtils.isEmpty(numString)) {
            if (minLimit != -1) {
                num = minLimit;
            } else {
                num = 1;
            }
        } else {
            // Values at or below a set floor are lifted to it.
            if (minLimit != -1 && value <= minLimit) {
                value = minLimit;
            }
            num = value;
            // setText is called only when the shown number differs, which ends the watcher's
            // re-entry loop.
            if (value != Integer.parseInt(numString)) {
                setEditTextString(String.valueOf(value));
            }
            if (clickBtn) {
                // The pulse plays only for button clicks; setNum and typed input change the value
                // without it.
                playScaleAnimation();
            }
        }
    }

    /**
     * 设置商品数量
     *
     * @param num
     */
    public void setNum(int num) {
        // No animation is played. If the field is empty, the given value is ignored.
        setNumValue(num, false);
    }

    /**
     * 设置单位
     *
     * @param unit
     */
    public void setUnit(String unit) {
        // A null or empty unit turns the suffix off.
        if (!TextUtils.isEmpty(unit)) {
            this.unit = unit;
            hasUnit = true;
        } else {
            this.unit = "";
            hasUnit = false;
        }
    }

    /**
     * 获取编辑框中的字符串
     *
     * @return 输入框中的字符串，若带单位，去掉单位
     */
    private String getEditTextString() {
        // The unit is stripped wherever it appears in the trimmed text, not only at the end.
        String numText = numEdit.getText().toString().trim();
        if (TextUtils.isEmpty(numText)) {
            return "";
        }
        if (hasUnit) {
            numText = numText.replace(unit, "");
        }
        return numText;
    }

    private void setEditTextString(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Empty input is dropped. Otherwise the unit is appended, so 3 is shown as "3"
            // followed by the unit.
            if (hasUnit) {// 加上单位
                value = value + unit;
            }
            numEdit.setText(value);
        }
    }

    /**
     * 更新后播放缩放动画
     */
    private void playScaleAnimation() {
        // Each axis goes 1 to 1.5 to 0.7 and back to 1 over 800 ms, and the two axes play
        // together.
        ValueAnimator animator1 = ObjectAnimator.ofFloat(numEdit, "scaleX", new float[]{1, 1.5f, .7F, 1});
        animator1.setDuration(800);
        animator1.setInterpolator(new DecelerateInterpolator());
        ValueAnimator animator2 = ObjectAnimator.ofFloat(numEdit, "scaleY", new float[]{1, 1.5f, .7F, 1});
        animator2.setDuration(800);
        animator2.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animator1).with(animator2);
        animSet.start();
    }

    /**
     * 设置acc最大变量值
     *
     * @param maxLimit acc最大变量值
     */
    public void setMaxLimit(int maxLimit) {
        // Example: with minLimit 2, setMaxLimit(1) stores 2, which fixes the count at 2.
        this.maxLimit = maxLimit < minLimit ? minLimit : maxLimit;
    }

    /**
     * 设置acc最小变量值
     *
     * @param minLimit acc最小变量值
     */
    public void setMinLimit(int minLimit) {
        // Refreshes the minus icon against the current num without firing callbacks. Example: on a
        // fresh control, maxLimit -1 is below a new minLimit of 1, so it becomes 1 until
        // setMaxLimit changes it.
        this.minLimit = minLimit;
        if (num > minLimit) {
            updateMinIcon(true, false);
        } else {
            updateMinIcon(false, false);
        }
        if (maxLimit < minLimit) {
            maxLimit = minLimit;
        }
    }

    /**
     * 获取acc当前变量值
     *
     * @return acc当前变量值
     */
    public int getNum() {
        // Parses the field rather than returning `num`, so it returns 0 for an empty field and
        // follows any unclamped text.
        String numString = getEditTextString();
        if (EmptyUtils.isEmpty(numString)) {
            return 0;
        } else {
            return Integer.parseInt(numString);
        }
    }

    /**
     * After this, losing focus no longer calls finishEditing.
     */
    public void clearFocusListener() {
        numEdit.setOnFocusChangeListener(null);
    }

    public ImageButton getPlus() {
        return plusButton;
    }

    public ImageButton getMin() {
        return minButton;
    }

    public EditText getEditNum() {
        return numEdit;
    }

    /**
     * acc 设置每次点击这个变量影响增加或减少的步长
     *
     * @param rate acc 每次点击这个变量影响增加或减少的步长
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public interface OnNumChangeListener {
        public void onMinReached(int num);

        public void onNumChanged(int num, Object tag);

        public void onMaxReached(int num);
    }

    public interface OnNumClickListener {
        void onPlusClick();

        void onMinClick();

        void onEditClick();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout passes run, for example, when the keyboard opens or closes. If a key was pressed
        // while the count sat at a set floor, the floor is written back into the field, the cursor
        // is hidden and the flag is cleared.
        super.onLayout(changed, l, t, r, b);
        // acc当前不能在减，且有键盘
        if (minLimit != -1 && num <= minLimit && keyPressed) {
            setEditTextString(String.valueOf(minLimit));
            numEdit.setCursorVisible(false);
            keyPressed = false;
        }
    }
}
