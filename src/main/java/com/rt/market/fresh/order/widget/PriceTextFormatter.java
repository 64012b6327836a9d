/*
 * Builds styled price text and appends it to a TextView. formatPrice parses the string as a
 * number, prefixes "¥" and formats the decimals according to trimZero. It then sizes the symbol,
 * the whole part and the fractional part separately with AbsoluteSizeSpan, depending on the style
 * code, and finally colors all of the text. Text that does not parse goes to applyStyle, which
 * sizes it uniformly and adds no symbol. The strikethrough and plain styles change the TextView's
 * own size and paint instead of adding size spans. The shorter overloads fill in defaults, and
 * replacePriceText clears the view first, because formatPrice appends rather than replaces.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.calmebex.actogo.R;

import java.text.DecimalFormat;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

public class PriceTextFormatter {

    /**
     * Style codes for the style parameter; any other value gets the default case, whose sizes
     * match STYLE_DEFAULT.
     */
    public static final int STYLE_XLARGE = 1;
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_MEDIUM = 2;
    public static final int STYLE_SMALL = 3;
    public static final int STYLE_TINY = 4;
    public static final int STYLE_STRIKETHROUGH = 5;
    public static final int STYLE_PLAIN = 6;

    /**
     * 对输入的价格文本进行格式化，通过AbsoluteSizeSpan进行大小尺寸的处理。
     *
     * @param textView  最终设置文本对象
     * @param priceText 价格文本，默认会添加¥在前面
     * @param style     字体风格
     * @param color     字体颜色
     * @param hasFmt    true使用传入的color，false使用主色
     * @param trimZero  true清除.00货币格式，false：保留两位小数
     * @return 生成的文本，参数为空时返回null
     */
    public static SpannableString formatPrice(TextView textView, String priceText, int style, int color, boolean hasFmt, boolean trimZero) {
        // Empty text, a missing view or a missing context returns null and leaves the view
        // untouched.
        if (EmptyUtils.isEmpty(priceText) || EmptyUtils.isEmpty(textView) || EmptyUtils.isEmpty((Object) textView.getContext())) {
            return null;
        }
        double price = 0;
        try {
            price = Double.parseDouble(priceText);
        } catch (NumberFormatException e) {
            // Non-numeric text is still shown with the style's size and color, but without "¥" or
            // decimal formatting.
            return applyStyle(textView, priceText, style, color, hasFmt);
        }
        Context context = textView.getContext();
        String resultText = "";
        int pointIndex = -1;
        // Formatting applies when the input has a point or trimZero is false. "#.##" rounds to at
        // most two places and drops trailing zeros, so "12.50" gives "¥12.5" and "12.00" gives
        // "¥12". "0.00" always keeps two places, so "12" gives "¥12.00". Whole-number input with
        // trimZero true keeps the raw text, so "12" gives "¥12".
        if (priceText.contains(".") || !trimZero) {
            DecimalFormat decimalFormat = new DecimalFormat(trimZero ? "#.##" : "0.00");
            resultText = "¥" + decimalFormat.format(price);
            pointIndex = resultText.indexOf(".");
        } else {
            resultText = "¥" + priceText;
        }
        // With no point, the whole-number span runs to the end and the fractional span is skipped.
        // For "¥12.5", pointIndex is 3: the symbol covers 0 to 1, the whole part 1 to 3, and the
        // fraction, point included, 3 to 5.
        pointIndex = pointIndex == -1 ? resultText.length() : pointIndex;
        SpannableString sp = new SpannableString(resultText);
        switch (style) {
            case STYLE_XLARGE:
                // Each sized style uses a smaller size for the symbol and the fraction and a
                // larger size for the whole part; here the sizes are 24, 36 and 24 dp.
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 24)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 36)), "¥".length(), pointIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (pointIndex < resultText.length()) {
                    sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 24)), pointIndex, resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // When hasFmt is false the caller's color is replaced by the main color, so the -1
                // that the shorter overloads pass is never shown.
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_DEFAULT:
                // Sizes are 14, 20 and 14 dp.
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 14)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 20)), "¥".length(), pointIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (pointIndex < resultText.length()) {
                    sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 14)), pointIndex, resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_MEDIUM:
                // Sizes are 12, 18 and 12 dp.
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 12)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 18)), "¥".length(), pointIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (pointIndex < resultText.length()) {
                    sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 12)), pointIndex, resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_SMALL:
                // Sizes are 11, 16 and 11 dp.
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 11)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 16)), "¥".length(), pointIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (pointIndex < resultText.length()) {
                    sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 11)), pointIndex, resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_TINY:
                // Sizes are 10, 14 and 10 dp.
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 10)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 14)), "¥".length(), pointIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (pointIndex < resultText.length()) {
                    sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 10)), pointIndex, resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_STRIKETHROUGH:
                // No spans are added. The whole view is set to 12 dp, and setFlags replaces the
                // paint's entire flag set with strikethrough only. The flag stays on the view for
                // any text shown there later.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtil.getInstance().dpToPx(textView.getContext(), 12));
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_PLAIN:
                // Same 12 dp view size as strikethrough, without touching the paint flags; the "¥"
                // prefix and decimal formatting still apply.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtil.getInstance().dpToPx(textView.getContext(), 12));
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            default:
                // Unknown style codes get the same sizes as STYLE_DEFAULT.
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 14)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 20)), "¥".length(), pointIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (pointIndex < resultText.length()) {
                    sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 14)), pointIndex, resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
        }
        // The color span is added after the switch so it covers the whole text for every style.
        sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending keeps any text already in the view; callers that want to replace the text use
        // replacePriceText.
        textView.append(sp);
        return sp;
    }

    /**
     * The raw text gets the size of the whole-number part for the same style, for example 36 dp
     * for XLARGE. The strikethrough and plain styles change the view itself, as in formatPrice.
     */
    private static SpannableString applyStyle(TextView textView, String priceText, int style, int color, boolean hasFmt) {
        Context context = textView.getContext();
        SpannableString sp;
        sp = new SpannableString(priceText);
        switch (style) {
            case STYLE_XLARGE:
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 36)), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_DEFAULT:
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 20)), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_MEDIUM:
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 18)), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_SMALL:
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 16)), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_TINY:
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 14)), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_STRIKETHROUGH:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtil.getInstance().dpToPx(textView.getContext(), 12));
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            case STYLE_PLAIN:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtil.getInstance().dpToPx(textView.getContext(), 12));
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
            default:
                sp.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(textView.getContext(), 20)), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasFmt) {
                    color = context.getResources().getColor(R.color.color_main);
                }
                break;
        }
        sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(sp);
        return sp;
    }

    public static SpannableString formatPrice(TextView textView, String priceText, int style) {
        // Uses the main color and drops trailing zeros.
        return formatPrice(textView, priceText, style, -1, false, true);
    }

    public static SpannableString formatPrice(TextView textView, String priceText, int style, boolean trimZero) {
        return formatPrice(textView, priceText, style, -1, false, trimZero);
    }

    public static SpannableString formatPrice(TextView textView, String priceText, int style, int color, boolean trimZero) {
        // Passing hasFmt true makes the given color take effect.
        return formatPrice(textView, priceText, style, color, true, trimZero);
    }

    public static void replacePriceText(TextView textView, String priceText, int style, int color) {
        // These checks repeat those in formatPrice so that invalid input returns before the view
        // is cleared and the old text stays.
        if (EmptyUtils.isEmpty(priceText) || EmptyUtils.isEmpty(textView) || EmptyUtils.isEmpty((Object) textView.getContext())) {
            return;
        }
        textView.setText("");
        // This overload always drops trailing zeros.
        formatPrice(textView, priceText, style, color, true, true);
    }

    public static void replacePriceText(TextView textView, String priceText, int style, int color, boolean trimZero) {
        if (EmptyUtils.isEmpty(priceText) || EmptyUtils.isEmpty(textView) || EmptyUtils.isEmpty((Object) textView.getContext())) {
            return;
        }
        textView.setText("");
        formatPrice(textView, priceText, style, color, true, trimZero);
    }

    public static void replacePriceText(TextView textView, String priceText, int style, boolean trimZero) {
        if (EmptyUtils.isEmpty(priceText) || EmptyUtils.isEmpty(textView) || EmptyUtils.isEmpty((Object) textView.getContext())) {
            return;
        }
        textView.setText("");
        // Uses the main color, because the called overload passes hasFmt false.
        formatPrice(textView, priceText, style, trimZero);
    }

    public static void replacePriceText(TextView textView, String priceText, int style) {
        if (EmptyUtils.isEmpty(priceText) || EmptyUtils.isEmpty(textView) || EmptyUtils.isEmpty((Object) textView.getContext())) {
            return;
        }
        textView.setText("");
        formatPrice(textView, priceText, style);
    }


}
