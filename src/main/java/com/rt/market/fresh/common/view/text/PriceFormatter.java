/*
 * Splits a price string into sign, currency symbol, integer, fraction and other-text segments,
 * then either measures the result or builds a SpannableString where the integer run uses a level's
 * large size and sign, symbol and fraction its small size. splitSegments walks the characters,
 * toSegment classifies each buffered run, and formatDecimals rewrites fractions with
 * DecimalFormat, so measuring and formatting with the same flag see the same fraction text. The
 * constructor loads pixel sizes into static TextSizes fields shared by every instance, which
 * getSizes reads per level; the sign, symbol and decimal-point characters are per instance and
 * steer both splitting and fraction formatting.
 */
package com.rt.market.fresh.common.view.text;

import android.content.Context;
import com.rt.market.fresh.application.AppConstants;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppContext;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 主要处理商品价格展示时的格式化。
 * <ul>
 * <li>将价格拆分为正负号、货币符号、整数部分、小数部分和其他文本。</li>
 * <li>整数部分与其他部分使用不同字号显示，小数部分按标志四舍五入。</li>
 * <li>可以计算原始价格被格式化处理后的显示宽度。(以坐标像素计算的字符串显示宽度)</li>
 * </ul>
 */
public final class PriceFormatter {

    public static final class Colors {

        /** 深红 */
        public static final int DARK_RED = 0xFFC7063B;

        /** 红 */
        public static final int RED = 0xFFD7064B;

        /** 黑 */
        public static final int BLACK = 0xFF000000;

        /** 浅灰 */
        public static final int LIGHT_GRAY = 0XFF999999;

        /** 深灰 */
        public static final int DARK_GRAY = 0xFF333333;

        /** 灰 */
        public static final int GRAY = 0XFF666666;
    }

    /**
     * Large/small pixel size pairs per level, held statically: they stay 0 until a PriceFormatter
     * has been constructed, and each construction overwrites them for all instances.
     */
    public static final class TextSizes {

        public static final int TYPE_TEXT = 0;

        public static final int TYPE_SYMBOL = 1;

        public static final int TYPE_INTEGER = 2;

        public static final int TYPE_FRACTION = 3;

        public static final int TYPE_OTHER = 4;

        public static final int TYPE_UNKNOWN = 5;

        public static final int TYPE_LARGE_GAP = 6;

        private static int size0Large = 0;

        private static int size0Small = 0;

        private static int size1Large = 0;

        private static int size1Small = 0;

        private static int size2Large = 0;

        private static int size2Small = 0;

        private static int size3Large = 0;

        private static int size3Small = 0;

        private static int sizeDefaultLarge = 0;

        private static int sizeDefaultSmall = 0;

        private static int size5 = 0;

        private static int size6 = 0;
    }

    /**
     * One classified run of the input; for a fraction, text holds the reformatted digits rather
     * than the original characters.
     */
    private static class Segment {

        /**
         * 正负号。
         */
        static final int TYPE_TEXT = 0;

        /**
         * 货币符号。
         */
        static final int TYPE_SYMBOL = 1;

        /**
         * 整数部分。
         */
        static final int TYPE_INTEGER = 2;

        /**
         * 小数部分。
         */
        static final int TYPE_FRACTION = 3;

        /**
         * 其他文本。
         */
        static final int TYPE_OTHER = 4;

        int type;

        String text;

        Segment(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * 货币符号。
     */
    private char currencySymbol = '¥';

    /**
     * 正负号：正数。
     */
    private char plusSign = '+';

    /**
     * 正负号：负数。
     */
    private char minusSign = '-';

    /**
     * 小数点。
     */
    private char decimalPoint = '.';

    /**
     * Because the targets are static, the resources of the most recently constructed formatter
     * decide the sizes that every instance uses.
     */
    public PriceFormatter(Context context) {
        Resources res = context.getResources();
        TextSizes.size0Large = res.getDimensionPixelSize(R.dimen.fd_0_72);
        TextSizes.size0Small = res.getDimensionPixelSize(R.dimen.fd_0_48);
        TextSizes.size1Large = res.getDimensionPixelSize(R.dimen.fd_1_50);
        TextSizes.size1Small = res.getDimensionPixelSize(R.dimen.fd_1_32);
        TextSizes.size2Large = res.getDimensionPixelSize(R.dimen.fd_2_40);
        TextSizes.size2Small = res.getDimensionPixelSize(R.dimen.fd_2_28);
        TextSizes.size3Large = res.getDimensionPixelSize(R.dimen.fd_3_36);
        TextSizes.size3Small = res.getDimensionPixelSize(R.dimen.fd_3_24);
        TextSizes.sizeDefaultLarge = res.getDimensionPixelSize(R.dimen.fd_4_32);
        TextSizes.sizeDefaultSmall = res.getDimensionPixelSize(R.dimen.fd_4_22);
        TextSizes.size5 = res.getDimensionPixelSize(R.dimen.fd_5_28);
        TextSizes.size6 = res.getDimensionPixelSize(R.dimen.fd_6_24);
    }

    /**
     * 计算字符串显示宽度不超过指定的maxWidth时的字号级别。
     *
     * @param textView   显示位置控件。
     * @param maxWidth   显示的最大宽度像素。
     * @param fromSize   搜索的开始级别。
     * @param formatFlag 小数部分格式化标志：0时去掉末尾的0，1时至少保留1位小数，2时保留2位小数。
     * @return 返回一个适合的格式编号。如果没有找到任何满足的编号，则返回-1。
     */
    public int findFittingLevel(TextView textView, int maxWidth, int fromSize, int formatFlag) {
        // Tries levels upward from fromSize through 6 and returns the first whose width fits: from
        // 2, with widths 120 then 95 and maxWidth 100, it returns 3. A fromSize above 6 skips the
        // loop and gives -1, and empty text measures 0, so the first level tried fits.
        int res = -1;
        int width;
        for (int i = fromSize; i <= 6; i++) {
            width = measureWidth(textView, i, formatFlag);
            if (width <= maxWidth) {
                // 找到最合适的一个显示尺寸，里面价格字号是逐个缩小的。
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * 获取格式化后字符串的显示宽度，以像素为单位。
     *
     * @param textView   显示位置控件。
     * @param format     格式化级别的索引。
     * @param formatFlag 小数部分格式化标志：0时去掉末尾的0，1时至少保留1位小数，2时保留2位小数。
     * @return 返回显示宽度；控件或文本为空时返回0。
     */
    public int measureWidth(TextView textView, int format, int formatFlag) {
        if (null == textView || null == textView.getText() || textView.getText().length() == 0) {
            return 0;
        } else {
            String text = textView.getText().toString();
            // Copying the view's paint keeps the size changes below from altering how the TextView
            // itself draws.
            Paint paint = new Paint(textView.getPaint());
            int[] sizes = getSizes(format);
            // Other-text segments are measured at this size because formatSpannable puts no size
            // span on them, leaving them at the view's own size.
            int baseSize = (int) textView.getTextSize(); // 显示正常的字体尺寸。
            ArrayList<Segment> segs = splitSegments(text, formatFlag);
            int width = 0;
            for (Segment seg : segs) {
                switch (seg.type) {
                    case Segment.TYPE_TEXT:
                    case Segment.TYPE_SYMBOL:
                    case Segment.TYPE_FRACTION:
                        paint.setTextSize(sizes[1]);
                        break;
                    case Segment.TYPE_INTEGER:
                        paint.setTextSize(sizes[0]);
                        break;
                    default:
                        paint.setTextSize(baseSize);
                        break;
                }
                // Compound assignment to an int truncates after each addition: widths 10.6 then
                // 20.7 give 10, then (int) 30.7 = 30.
                width += paint.measureText(seg.text);
            }
            return width;
        }
    }

    /**
     * 格式化商品价格数字字符串便于显示，将符号，货币，小数部分取出来特殊显示。
     *
     * @param text       原始的商品价格字符串。
     * @param formatFlag 小数部分格式化标志：0时去掉末尾的0，1时至少保留1位小数，2时保留2位小数。
     * @return 返回格式化后字符串。
     */
    public SpannableString formatSpannable(String text, int textColor, int format, int formatFlag) {
        if (null == text || text.length() == 0) {
            return null;
        } else {
            if (formatFlag < 0) {
                formatFlag = 0;
            }
            int[] sizes = getSizes(format);
            ArrayList<Segment> segs = splitSegments(text, formatFlag);
            if (segs == null || segs.size() == 0) {
                return new SpannableString(text);
            } else {
                // The shown string is rebuilt from the segments, so it can differ from text:
                // "¥12.50" with flag 0 becomes "¥12.5".
                StringBuffer buf = new StringBuffer();
                for (Segment seg : segs) {
                    buf.append(seg.text);
                }
                SpannableString spannable = new SpannableString(buf.toString());

                // index walks the segments in the same order as the concatenation above, so each
                // span covers exactly its segment; for "¥12.5" the spans are [0,1) small, [1,3)
                // large and [3,5) small.
                int index = 0;
                int length;
                for (Segment seg : segs) {
                    length = seg.text.length();
                    // Other-text segments match no case and get neither span, keeping the
                    // TextView's size and colour.
                    switch (seg.type) {
                        case Segment.TYPE_TEXT:
                        case Segment.TYPE_SYMBOL:
                        case Segment.TYPE_FRACTION:
                            // 正负号、货币符号和小数部分使用小字号。
                            if (length > 0) {
                                AbsoluteSizeSpan spanSz = new AbsoluteSizeSpan(sizes[1]);
                                spannable.setSpan(spanSz, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan spanColor = new ForegroundColorSpan(textColor);
                                spannable.setSpan(spanColor, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;
                        case Segment.TYPE_INTEGER:
                            if (length > 0) {
                                AbsoluteSizeSpan spanSz = new AbsoluteSizeSpan(sizes[0]);
                                spannable.setSpan(spanSz, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan spanColor = new ForegroundColorSpan(textColor);
                                spannable.setSpan(spanColor, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;
                    }
                    index += length;
                }
                return spannable;
            }
        }
    }

    public char getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(char currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public char getPlusSign() {
        return plusSign;
    }

    public void setPlusSign(char plusSign) {
        this.plusSign = plusSign;
    }

    public char getMinusSign() {
        return minusSign;
    }

    public void setMinusSign(char minusSign) {
        this.minusSign = minusSign;
    }

    public char getDecimalPoint() {
        return decimalPoint;
    }

    /**
     * Besides splitting, this character builds the DecimalFormat pattern and locates the point in
     * its output.
     */
    public void setDecimalPoint(char decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    /**
     * 格式化小数部分，最多保留小数点后2位。
     *
     * @param fraction 小数部分字符串。
     * @param flag     小数部分格式化标志：0时去掉末尾的0，1时至少保留1位小数，2时保留2位小数。
     * @return 返回格式化后的小数部分字符串。
     */
    private String formatDecimals(String fraction, int flag) {
        String formatFration = "";
        // Flags outside 0..2 are clamped, then mapped to "##" (up to two digits, trailing zeros
        // dropped), "0#" (one or two digits) or "00" (exactly two).
        if (flag < 0) {
            flag = 0;
        } else if (flag > 2) {
            flag = 2;
        }

        if (flag == 0) {
            // 不保留末尾的0。
            formatFration = decimalPoint + "##";
        } else if (flag == 1) {
            formatFration = decimalPoint + "0#";
        } else if (flag == 2) {
            formatFration = decimalPoint + "00";
        }

        // 格式化商品价格的小数部分字符串。
        String result = "";
        try {
            // Double.parseDouble needs a '.' point, so "." alone, or a fraction written with
            // another decimalPoint such as ",50", throws and is returned unchanged by the catch.
            double dFrationPart = Double.parseDouble(fraction);
            // DecimalFormat rounds with its default half-even mode, so ".125" with flag 2 becomes
            // ".12" while ".375" becomes ".38".
            result += new DecimalFormat(formatFration, AppConstants.decimalSymbols).format(dFrationPart);
            int pointIndex = result.indexOf(decimalPoint + "");
            // Only the part from the point on is kept; when the output has no point, as for ".00"
            // under flag 0, the fraction becomes empty.
            result = pointIndex < 0 ? "" : result.substring(pointIndex);
            if (flag == 0) {
                if (result.equals(decimalPoint + "0")) {
                    result = "";
                }
            }
        } catch (NumberFormatException e) {
            result = fraction;
        }
        return result;
    }

    private int[] getSizes(int format) {
        // Returns {large, small}: index 0 sizes the integer run and index 1 the sign, symbol and
        // fraction. Levels 5 and 6 use one size for both, and 4 or any unlisted level falls to the
        // default pair.
        int[] sizes = new int[2];
        switch (format) {
            case 0:
                sizes[0] = TextSizes.size0Large;
                sizes[1] = TextSizes.size0Small;
                break;
            case 1:
                sizes[0] = TextSizes.size1Large;
                sizes[1] = TextSizes.size1Small;
                break;
            case 2:
                sizes[0] = TextSizes.size2Large;
                sizes[1] = TextSizes.size2Small;
                break;
            case 3:
                sizes[0] = TextSizes.size3Large;
                sizes[1] = TextSizes.size3Small;
                break;
            case 5:
                sizes[0] = TextSizes.size5;
                sizes[1] = TextSizes.size5;
                break;
            case 6:
                sizes[0] = TextSizes.size6;
                sizes[1] = TextSizes.size6;
                break;
            case 4:
            default:
                sizes[0] = TextSizes.sizeDefaultLarge;
                sizes[1] = TextSizes.sizeDefaultSmall;
                break;
        }
        return sizes;
    }

    /**
     * Returns null for null or empty input, otherwise at least one segment. "-¥1,234.5元/斤" yields
     * "-", "¥", "1", ",", "234", ".5", "元/斤": the comma counts as other text, so it splits the
     * integer run.
     */
    private ArrayList<Segment> splitSegments(String text, int formatFlag) {
        if (text == null || text.length() == 0) {
            return null;
        } else {
            ArrayList<Segment> segs = new ArrayList<Segment>();
            char[] cs = text.toCharArray();
            // preSplit is true while the buffer holds a run of other characters, so consecutive
            // ones group into one segment instead of one per character.
            boolean preSplit = false;

            StringBuffer buf = new StringBuffer();
            for (char ch : cs) {
                // Sign and currency characters are never buffered: each flushes the pending run
                // and becomes its own one-character segment.
                if (ch == plusSign || ch == minusSign) {
                    if (buf.length() > 0) {
                        segs.add(toSegment(buf.toString(), formatFlag));
                        buf.setLength(0);
                    }
                    // 正负号。
                    segs.add(new Segment(Segment.TYPE_TEXT, "" + ch));
                    preSplit = false;
                } else if (ch == currencySymbol) {
                    if (buf.length() > 0) {
                        segs.add(toSegment(buf.toString(), formatFlag));
                        buf.setLength(0);
                    }
                    // 货币符号。
                    segs.add(new Segment(Segment.TYPE_SYMBOL, "" + ch));
                    preSplit = false;
                } else if (ch >= '0' && ch <= '9') {
                    String bufStr = buf.toString();
                    // A digit extends a buffered integer or fraction and flushes the buffer only
                    // when it holds other text.
                    if (bufStr.length() > 0 && !bufStr.startsWith("" + decimalPoint) && !isInteger(bufStr)) {
                        // 保存非数字的文本字符。
                        segs.add(toSegment(buf.toString(), formatFlag));
                        buf.setLength(0);
                    }
                    buf.append(ch);
                    preSplit = false;
                } else if (ch == decimalPoint) {
                    // 保存非数字的文本字符，或者整数部分。
                    if (buf.length() > 0) {
                        segs.add(toSegment(buf.toString(), formatFlag));
                        buf.setLength(0);
                    }
                    // The point starts a new buffer, so the digits after it collect into a
                    // fraction run that toSegment recognises by its leading point.
                    buf.append(ch);
                    preSplit = false;
                } else {
                    // An other character right after digits or a point flushes them; right after
                    // another other character it just extends that run.
                    if (buf.length() > 0 && !preSplit) {
                        // 保存整数部分或小数部分。
                        segs.add(toSegment(buf.toString(), formatFlag));
                        buf.setLength(0);
                    }
                    buf.append(ch);
                    preSplit = true;
                }
            }
            // 保存最后的部分文本字符，整数部分，或者小数部分。
            if (buf.length() > 0) {
                segs.add(toSegment(buf.toString(), formatFlag));
                buf.setLength(0);
            }
            return segs;
        }
    }

    /**
     * Checks in order sign, leading point, symbol, integer, else other; only the fraction branch
     * changes the text, through formatDecimals.
     */
    private Segment toSegment(String text, int formatFlag) {
        if (text.equals("" + plusSign) || text.equals("" + minusSign)) {
            return new Segment(Segment.TYPE_TEXT, text);
        } else if (text.startsWith("" + decimalPoint)) {
            return new Segment(Segment.TYPE_FRACTION, formatDecimals(text, formatFlag));
        } else if (text.equals("" + currencySymbol)) {
            return new Segment(Segment.TYPE_SYMBOL, text);
        } else if (isInteger(text)) {
            return new Segment(Segment.TYPE_INTEGER, text);
        } else {
            return new Segment(Segment.TYPE_OTHER, text);
        }
    }

    /**
     * True only if Integer.parseInt accepts the whole string, so a digit run above 2147483647 is
     * not counted as an integer.
     */
    private static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
