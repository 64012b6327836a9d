package com.rt.market.fresh.common.view.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.rt.market.fresh.common.bean.MTag;

import java.util.List;

import lib.core.util.EmptyUtils;

/**
 * 把标签（MTag）画在文字前面：form 为 2 的是描边标签，其余是圆角背景标签
 */
public class TagRenderer {

    private static final float CORNER_RADIUS = 4f;

    public static void render(Context context, TextView textView, List<MTag> tags, String text) {
        render(context, textView, tags, text, false);
    }

    /**
     * @param withSpace 标签与文字之间留一个空格
     */
    public static void render(Context context, TextView textView, List<MTag> tags, String text, boolean withSpace) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!EmptyUtils.isEmpty(tags)) {
            for (MTag tag : tags) {
                if (tag == null || EmptyUtils.isEmpty(tag.name)) {
                    continue;
                }
                int start = builder.length();
                builder.append(tag.name);
                int textColor = parseColor(tag.color, Color.WHITE);
                Object span = tag.form == 2
                        ? new OutlineTagSpan(context, parseColor(tag.bordercolor, textColor), textColor, CORNER_RADIUS)
                        : new RoundBackgroundSpan(context, parseColor(tag.bgcolor, Color.RED), textColor, CORNER_RADIUS);
                builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(' ');
            }
            if (withSpace && builder.length() > 0) {
                builder.append(' ');
            }
        }
        if (text != null) {
            builder.append(text);
        }
        textView.setText(builder);
    }

    private static int parseColor(String color, int defaultColor) {
        try {
            return EmptyUtils.isEmpty(color) ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
