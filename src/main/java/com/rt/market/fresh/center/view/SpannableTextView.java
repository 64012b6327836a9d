/*
 * Shows a plain prefix followed by one clickable segment drawn in the view's highlight colour.
 * appendClickableText joins both parts, marks the second part with a LinkSpan and installs
 * LinkMovementMethod so taps reach that span. setHighlightColor stores the colour that LinkSpan
 * reads whenever the span is drawn.
 */
package com.rt.market.fresh.center.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 封装了用富文本展示的UI，实现文本中有可点击包含跳转事件的UI操作
 */
@SuppressLint("AppCompatCustomView")
public class SpannableTextView extends TextView {

    /** 富文本链接颜色 */
    private int highlightColor;
    private Context context;

    public SpannableTextView(Context context) {
        super(context);
        this.context = context;
    }

    public SpannableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SpannableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * TextView 增加可点击的文本
     *
     * @param preText    需要添加点击的文本的前置文本
     * @param clickText  需要添加点击事件的文本
     * @param onLinkClck 点击事件
     */
    public void appendClickableText(@Nullable String preText, @Nullable final String clickText, View.OnClickListener onLinkClck) {
        // A null part counts as length 0. With preText "Read " and clickText "terms" the span
        // covers 5 to 10; with clickText null the span is empty.
        int preLength = preText == null ? 0 : preText.length();
        int clickLength = clickText == null ? 0 : clickText.length();
        SpannableString content = new SpannableString((preText == null ? "" : preText) + (clickText == null ? "" : clickText));
        content.setSpan(new LinkSpan(onLinkClck), preLength, preLength + clickLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText replaces the view's whole text rather than adding to it.
        setText(content);
        // Without a LinkMovementMethod, taps on a ClickableSpan are not dispatched to it.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setHighlightColor(@ColorInt int color) {
        super.setHighlightColor(color);
        // Kept so LinkSpan can read it when drawing; until this is called the field is 0.
        highlightColor = color;
    }

    private class LinkSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour and underline are not applied; only
            // the stored colour is used.
            ds.setColor(highlightColor);
        }
    }
}
