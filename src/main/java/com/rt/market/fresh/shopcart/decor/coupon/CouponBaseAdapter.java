/*
 * Base for coupon list adapters: it holds the Context used for inflation and resources, and the
 * shared item type codes that subclasses return from getItemType. It also provides a text reflow
 * helper that measures each character against the view's content width, and a setStatus hook whose
 * default does nothing, so subclasses override it to apply a status.
 */
package com.rt.market.fresh.shopcart.decor.coupon;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import lib.core.adapter.BaseItemAdapter;

public abstract class CouponBaseAdapter extends BaseItemAdapter {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_SPLIT = 4;

    public Context context;

    public CouponBaseAdapter(Context context){
        this.context = context;
    }

    // Inserts line breaks so that every line fits the view's content width
    protected String wrapText(TextView textView) {
        String sourceText = textView.getText().toString();
        Paint mPaint = textView.getPaint();
        // Before layout getWidth() is 0, which makes the width non-positive, so every character
        // then lands on its own line.
        int mCharWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        float xTextLen = 0;

        String[] sourceLines = sourceText.replaceAll("\r", "").split("\n");
        StringBuilder result = new StringBuilder();
        String oneChar;
        float letterWidth;

        for (String line : sourceLines) {
            if (mPaint.measureText(line) <= mCharWidth) {
                result.append(line);
            } else {
                xTextLen = 0;
                for (int i = 0; i != line.length(); ++i) {
                    oneChar = line.charAt(i) + "";

                    letterWidth = mPaint.measureText(oneChar);
                    xTextLen += letterWidth;
                    // The second test always accepts the first character of a new line, even when
                    // that character alone is wider than the width; this keeps the loop from
                    // retrying the same character forever.
                    if (xTextLen <= mCharWidth || xTextLen == letterWidth) {
                        result.append(oneChar);
                    } else {
                        result.append("\n");
                        // Stepping back makes the loop measure the rejected character again, now
                        // as the first character of the fresh line.
                        --i;
                        xTextLen = 0;
                    }
                }
            }
            // Each source line ends with a newline, but split drops trailing empty strings. So
            // "a\n" gives ["a"], then "a\n", and the newline is kept, while "a" gives "a\n" and
            // the check below strips it.
            result.append("\n");
        }

        if (!sourceText.endsWith("\n")) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    public void setStatus(int status){

    }
}
