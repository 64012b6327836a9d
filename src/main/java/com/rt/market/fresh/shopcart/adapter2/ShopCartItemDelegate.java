/*
 * Base class for the shopping-cart row delegates: it holds the Context that subclasses inflate
 * with and read for rendering, the integer type ids that each subclass returns from getItemType,
 * and a text-wrapping helper. Subclasses pass their Context to this constructor and then implement
 * holder creation and binding.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import lib.core.adapter.ItemDelegate;

public abstract class ShopCartItemDelegate extends ItemDelegate {

    /**
     * Type ids run from 0 to 14 with no repeats; each delegate shown returns exactly one of them,
     * so each kind of row is told apart by its id.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_CAMP = 4;
    public static final int TYPE_GIFT = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_EMPTY = 9;
    public static final int TYPE_EMPTY_FILL = 10;
    public static final int TYPE_FREIGHT = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_LINE_FILL = 13;
    public static final int TYPE_BIG_DATA = 14;

    public Context context;

    public ShopCartItemDelegate(Context context) {
        this.context = context;
    }

    /**
     * Returns the view's text with explicit newlines inserted wherever a line is wider than the
     * content width, which is measured with the view's own Paint. For example, with a width of 100
     * and each character 40 wide, "abc" becomes "ab\nc". The width is read from getWidth, so the
     * view must already be laid out: at width 0, every character ends up on a line of its own.
     */
    protected String wrapText(TextView textView) {
        String str = textView.getText().toString();
        Paint paint = textView.getPaint();
        float width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Carriage returns are dropped before splitting. String.split drops trailing empty pieces,
        // so "a\n" splits to just ["a"].
        String[] lns = str.replaceAll("\r", "").split("\n");
        StringBuilder out = new StringBuilder();
        for (String row : lns) {
            if (paint.measureText(row) <= width) {
                out.append(row);
            } else {
                float line_width = 0;
                for (int k = 0; k != row.length(); ++k) {
                    char seg = row.charAt(k);
                    float seg_width = paint.measureText(String.valueOf(seg));
                    line_width += seg_width;
                    // a character wider than the whole line still goes on a line of its own
                    if (line_width <= width || line_width == seg_width) {
                        out.append(seg);
                    } else {
                        out.append("\n");
                        line_width = 0;
                        // Stepping k back makes the loop place the same character again as the
                        // first one on the new line.
                        --k;
                    }
                }
            }
            // Every source line gets a newline here, including the last one.
            out.append("\n");
        }
        // The last newline is removed unless the input ended with one, so "ab" stays "ab" while
        // "a\n" comes back as "a\n". An empty text gives "\n" here, which is trimmed back to "".
        if (!str.endsWith("\n")) {
            out.deleteCharAt(out.length() - 1);
        }
        return out.toString();
    }
}
