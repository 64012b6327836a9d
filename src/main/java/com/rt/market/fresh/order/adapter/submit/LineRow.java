/*
 * Draws a blank horizontal strip between sections of the submit page, with height and colour
 * chosen by the type string given at construction. "commodity" gives a 10dp white strip and
 * "divide" a 7dp strip in color_background; any other type leaves the strip's layout parameters
 * and background as inflated or recycled. The holder caches the single strip view as the row
 * view's tag.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calmebex.actogo.R;
import lib.core.util.ConvertUtil;

/**
 * 提交页面的分割线行
 */

public class LineRow extends SubmitRow {

    public static final String TYPE_COMMODITY = "commodity";
    public static final String TYPE_DIVIDE = "divide";

    /**
     * The constructor always overwrites this default, so a null or unknown type passed in leaves
     * the strip unstyled.
     */
    private String type = TYPE_COMMODITY;

    public LineRow(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getType() {
        return SubmitRow.RowType.LINE.getIndex();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LineHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_submit_line_row, parent, false);
            holder = new LineHolder();
            holder.line = view.findViewById(R.id.v_line);
            view.setTag(holder);
        } else {
            // The cast relies on the recycled view having been inflated by this row, so its tag is
            // a LineHolder.
            holder = (LineHolder) view.getTag();
        }

        if (TYPE_COMMODITY.equals(type)) {
            // The height is converted from dp to pixels for this context, so the strip keeps the
            // same physical size across screen densities.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ConvertUtil.getInstance().dpToPx(context, 10));
            holder.line.setLayoutParams(layoutParams);
            holder.line.setBackgroundResource(R.color.color_white);
        } else if (TYPE_DIVIDE.equals(type)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ConvertUtil.getInstance().dpToPx(context, 7));
            holder.line.setLayoutParams(layoutParams);
            holder.line.setBackgroundResource(R.color.color_background);
        }

        // No other state is bound, so two LineRows of the same type produce identical views.
        return view;
    }

    /**
     * 分割线ViewHolder
     */
    private class LineHolder {
        View line;
    }

}
