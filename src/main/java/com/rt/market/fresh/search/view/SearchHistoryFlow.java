/*
 * Lays out search words as clickable chips that wrap across rows inside a container supplied by
 * the caller. Each word passes through createWordView, which wraps a single-line TextView in a
 * bordered LinearLayout holding the word's object and position as view tags. It then passes
 * through appendView, which keeps adding chips to the shared currentRow until the row's measured
 * width reaches the screen width less optional padding, and then starts a new row in the
 * container. The context must be an Activity, because screen width and scaled density are read
 * through casts to Activity.
 */
package com.rt.market.fresh.search.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;

import java.nio.charset.Charset;

/**
 * Flow Layout添加词项的简单实现类，侧重于最近搜索的View显示
 *
 */
public class SearchHistoryFlow {

    protected Context context;
    /**
     * Row that receives the next chip; null until the first word is added, then always the row
     * most recently added to the container.
     */
    protected LinearLayout currentRow = null;
    // 容器进行Flow布局排版
    protected LinearLayout container;
    // 字符串是否需要限长来实现省略号显示
    protected boolean ellipsize;
    // 最大长度，字节数
    protected int maxBytes;

    /**
     * 构造方法
     * @param context
     * @param container
     * @param ellipsize
     * @param maxBytes
     */
    public SearchHistoryFlow(Context context, LinearLayout container, boolean ellipsize, int maxBytes) {
        this.context = context;
        this.container = container;
        this.ellipsize = ellipsize;
        this.maxBytes = maxBytes;
    }

    /**
     * Returns the display width in pixels, or 0 if the lookup throws.
     */
    protected int getScreenWidth(Activity activity) {
        int Width = 0;
        try {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            Width = metric.widthPixels; // 屏幕宽度（像素）
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Width;
    }

    /**
     * 获取手机的缩放率
     * @return
     * @throws Exception
     */
    protected float getScaledDensity() throws Exception {
        float density = 0;
        try {
            DisplayMetrics disMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
            density = disMetrics.scaledDensity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return density;
    }

    /**
     * 获取View的宽度
     * @param view
     * @return
     */
    protected int measureWidth(View view) {
        // Measuring with UNSPECIFIED gives the row's natural width without its parent's bound, so
        // an overflowing row reports its full width, not a clipped one.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    protected void appendView(View view, boolean needPadding) {
        if (currentRow == null) {
            currentRow = createRow();
            container.addView(currentRow);
        }
        // The chip is added first so the measurement includes it; if the row is then too wide, the
        // chip is taken back off and placed on a fresh row.
        currentRow.addView(view);
        // Padding is 12dp per side; at density 3 that is 36px times 2 = 72px, so on a 1080px
        // screen a row wraps once it measures 1008px or more.
        int paddingPixel =needPadding? dpToPx(12)*2:0;
        if (measureWidth(currentRow) >= getScreenWidth((Activity) context) -paddingPixel) {
            currentRow.removeViewAt(currentRow.getChildCount() - 1);
            currentRow = createRow();
            container.addView(currentRow);
            // The moved chip is not measured again, so a chip wider than the limit still sits
            // alone on its own row.
            currentRow.addView(view);
        }
    }

    /**
     * 为Search增加相应的Tag
     * @param position 词条的Position，-1表示没有词条的TAG
     * @param tag
     * @param word
     * @param object
     * @param listener
     */
    public void addTaggedWord(int position, String tag, String word, Object object,
                              View.OnClickListener listener) {
        View view = createWordView(position, tag, word, object, listener);
        // Tagged words always reserve the side padding when deciding where to wrap.
        appendView(view,true);
    }


    public void addWord(String tag, String word, Object object,View.OnClickListener listener, boolean needPadding) {
        // Plain words carry position -1 in their index tag.
        View view = createWordView(-1, tag, word, object, listener);
        appendView(view,needPadding);
    }

    protected LinearLayout createRow() {

        LinearLayout newRow = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        newRow.setLayoutParams(params);
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        newRow.setGravity(Gravity.LEFT);
        newRow.setBackgroundColor(context.getResources().getColor(R.color.color_white));

        return newRow;

    }

    protected View createWordView(int position, String tag, String word, Object object,
                                  View.OnClickListener listener) {
        TextView textView = new TextView(context);
        // 字之间的space
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        //设置词项左右间距14dp
        params1.setMargins(dpToPx(14), 0, dpToPx(14), 0);
        params1.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params1);
        // 单行显示
        textView.setSingleLine();
        // A null or empty word leaves the TextView without text, giving an empty chip.
        if (word != null && word.length() != 0) {
            if (ellipsize) {
                // 字符串截字处理，实现ellipsize，字节数限制
                textView.setText(limitText(word));
            } else {
                textView.setText(word);
            }
        }

        if (tag != null && tag.length() != 0) {
            textView.setTextColor(context.getResources().getColor(R.color.color_main));

        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_medium_grey));
        }
        try {
            // The dimension's pixel size is divided by the scaled density and applied as dip; for
            // example 42px at scaledDensity 3 becomes 14dip, which is 42px again when the font
            // scale is 1.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getDimensionPixelSize(R.dimen.fc_D)
                    / getScaledDensity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 外层边框
        LinearLayout layout = new LinearLayout(context);
        //设置边框的height 22dp
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(22));
        //设置词项上下间距5dp
        int spaceInPixel = dpToPx(5);
        // The wrapper's 5dp margins count toward the row width that appendView measures.
        params2.setMargins(spaceInPixel, spaceInPixel, spaceInPixel, spaceInPixel);
        layout.setLayoutParams(params2);
        layout.addView(textView);
        layout.setBackgroundResource(R.drawable.shape_search_word_border);
        // The listener sits on the wrapper, so the view it receives can read the bound object and
        // position back through these two tag ids.
        layout.setTag(R.id.search_history_item, object);
        layout.setTag(R.id.search_history_index, position);
        layout.setOnClickListener(listener);
        return layout;

    }

    /**
     * 字符串截字处理
     * @param content
     * @return
     */
    public String limitText(String content) {
        // maxBytes of zero or less turns truncation off. Length is counted in GBK bytes, two per
        // Chinese character and one per ASCII letter; with maxBytes 10, a 7-character Chinese word
        // (14 bytes) is cut, while a 10-letter English word is kept.
        if (maxBytes > 0 && content.getBytes(Charset.forName("GBK")).length > maxBytes) {
            return truncateWithDots(content);
        } else {
            return content;
        }
    }

    /**
     * 逐字截短直到不超过字节数限制，并追加省略号
     * @param content
     * @return
     */
    protected String truncateWithDots(String content) {
        // Drops one char per call and recurses until the rest fits; with maxBytes 10 and 7 Chinese
        // characters it tries 6 (12 bytes), then 5 (10 bytes), and returns those 5 plus "...",
        // which adds 3 bytes past the limit.
        String result = content.substring(0, content.length() - 1);
        if (result.getBytes(Charset.forName("GBK")).length > maxBytes) {
            return truncateWithDots(result);
        } else {
            return result + "...";
        }
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 14dp at density 2.625 gives
        // 36.75 + 0.5 = 37.25, so 37px.
        return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
