/*
 * Draws a vertical column of index labels and reports which row a touch falls on. onMeasure sizes
 * the view and computes topOffset to centre the rows. onDraw and onTouchEvent share topOffset and
 * itemHeight, so drawing and hit-testing use one row grid. Text size, row height and colour come
 * from styled attributes, with dp-based defaults.
 */
package com.rt.market.fresh.address.view;

import android.content.Context;
import com.calmebex.actogo.R;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import java.util.List;

/**
 * 快速索引项
 */
public class QuickIndexView extends View {

    private int textSize;
    /**
     * Field initialisers run after the View constructor has stored the context, so getContext()
     * works here.
     */
    private final int defaultTextSize = dpToPx(getContext() ,12);
    private final int defaultItemHeight = dpToPx(getContext() ,16);
    private int itemHeight;
    private Paint paint;
    private int topOffset;
    private List<String> letters;
    
    private OnTouchLetterChangedListener listener;
    
    public QuickIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    public QuickIndexView(Context context) {
        this(context, null, 0);
    }
    
    public QuickIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values are read by position 0, 1 and 2 in the styleable array, so that order must match
        // the array's entries.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.QuickIndexView, defStyleAttr, 0);
        textSize = ta.getDimensionPixelSize(0, defaultTextSize);
        itemHeight = ta.getDimensionPixelSize(1, defaultItemHeight);
        paint = new Paint();
        paint.setColor(ta.getColor(2, Color.parseColor("#999999")));
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
       if(letters != null && letters.size() > 0){
           for(int index=0;index<letters.size();index++){
                // The baseline sits at the bottom of each row: itemHeight 32, topOffset 40 and
                // index 2 give 32*2+32+40 = 104.
                canvas.drawText(letters.get(index), getMeasuredWidth() / 2, index * itemHeight + itemHeight + topOffset, paint);
           }
           super.onDraw(canvas);
       }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
         * MeasureSpec类：
                EXACTLY      确切的
                At_MOST     最大值,父布局限定的最大值,尤其是在使用wrap_content属性时，view的尺寸是小于等于父容器的最大值。
         */
        //文本宽度加上文本的左右padding
        int width = textSize + dpToPx(getContext(), 24);
        
        //将模式转换成常量
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        if(modeWidth != MeasureSpec.EXACTLY){
            // AT_MOST caps the wanted width and UNSPECIFIED takes it as is; textSize 24 px at
            // density 2 wants 24+48 = 72 px.
            sizeWidth = modeWidth == MeasureSpec.AT_MOST ? Math.min(width, sizeWidth) : width;
        }
      
        if(modeHeight != MeasureSpec.EXACTLY){
            sizeHeight = modeHeight == MeasureSpec.AT_MOST ? Math.min(100, sizeHeight) : 100;
        }
        setMeasuredDimension(sizeWidth, sizeHeight);  
        
        if(letters != null){
            // Height 400, itemHeight 32 and 10 letters give 200-160 = 40; only a larger offset
            // replaces the stored one.
            int offset  = getMeasuredHeight() / 2 -(itemHeight * letters.size()) / 2;
            topOffset = topOffset > offset ? topOffset : offset;
        }
    }

    public void setHeight(int height) {
        if(letters != null){
            // Overwrites topOffset even when it is smaller than the onMeasure value; the view's
            // own size is untouched.
            topOffset  = height / 2 -(itemHeight * letters.size()) / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        
        // Uses the same grid as onDraw: y 130, topOffset 40 and itemHeight 32 give 90/32 = 2,
        // which is then clamped to 0..size-1.
        int index = (y - topOffset) / itemHeight;
        index = index >= letters.size() ? letters.size() -1 : (index < 0 ? 0 : index);
        
        // Fires on every down and move event, so a drag can report the same index repeatedly.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (listener != null) {
                listener.onLetterTouched(index);
            }
        }
        return true;
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }


    public interface OnTouchLetterChangedListener {
        void onLetterTouched(int index);
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 12 dp at density 1.33 is
        // 15.96, giving 16.
        return (int) (dp * density + 0.5f);
    }
}
