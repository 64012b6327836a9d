package com.rt.market.fresh.center.coupon.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.view.SpannableTextView;

import lib.core.adapter.BaseItemAdapter;
import lib.core.util.EmptyUtils;

/**
 * 我的优惠券列表项基类，自身展示线下券
 */
public class CouponAdapter extends BaseItemAdapter {

    public Context context;
    // 0:可使用 1:已使用 2:已过期 4:当前门店不可用
    public int status;
    // 优惠劵详情
    protected SingleCoupon coupon;

    public CouponAdapter(Context context, int status) {
        this.context = context;
        this.status = status;
    }

    public CouponAdapter(Context context, int status, SingleCoupon coupon) {
        this(context, status);
        this.coupon = coupon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item_normal, parent, false);
        return new NormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder holder0 = (NormalViewHolder) holder;
        holder0.priceView.setText(coupon.discount);
        holder0.doorsillView.setText(coupon.doorsillDesc);
        holder0.nameView.setText(coupon.activityDesc);
        holder0.validTimeView.setText(EmptyUtils.isEmpty(coupon.validTime) ? "" : Html.fromHtml(coupon.validTime));
        holder0.storeInfoView.setText(coupon.storeScope);
        holder0.useButton.setVisibility(View.GONE);
        holder0.grayLayout.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * 按控件宽度插入换行，使每行都不超出控件
     */
    protected String wrapText(TextView textView) {
        String sourceText = textView.getText().toString();
        Paint paint = textView.getPaint();
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        StringBuilder result = new StringBuilder();
        for (String line : sourceText.replaceAll("\r", "").split("\n")) {
            if (paint.measureText(line) <= width) {
                result.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i != line.length(); ++i) {
                    String oneChar = line.charAt(i) + "";
                    float charWidth = paint.measureText(oneChar);
                    lineWidth += charWidth;
                    if (lineWidth <= width || lineWidth == charWidth) {
                        result.append(oneChar);
                    } else {
                        result.append("\n");
                        --i;
                        lineWidth = 0;
                    }
                }
            }
            result.append("\n");
        }
        if (!sourceText.endsWith("\n")) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * 与标签等宽的空格，名称文字从标签之后开始
     */
    protected String spacesForWidth(View tagView, TextView nameView) {
        tagView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float spaceWidth = nameView.getPaint().measureText(" ");
        int count = spaceWidth <= 0 ? 0 : (int) Math.ceil(tagView.getMeasuredWidth() / spaceWidth);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * 文字是否超出了控件的最大行数
     */
    protected boolean isTextOverflowing(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0
                || countLines(textView.getText().toString(), textView) > layout.getLineCount();
    }

    /**
     * 文字按控件宽度排版后的行数
     */
    protected int countLines(String text, TextView textView) {
        if (EmptyUtils.isEmpty(text)) {
            return 0;
        }
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return 1;
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount();
    }

    /**
     * 设置带可点击链接的文字
     */
    protected void setLinkText(SpannableTextView textView, String preText, String clickText, int color, View.OnClickListener listener) {
        textView.setHighlightColor(color);
        textView.appendClickableText(preText, clickText, listener);
    }

    /**
     * 显示适用门店
     */
    protected void showStoreDialog(String stores, DialogInterface.OnDismissListener dismissListener) {
        new MaterialDialog.Builder(context)
                .title(R.string.my_coupon_store_title)
                .content(stores)
                .positiveText(R.string.confirm)
                .dismissListener(dismissListener)
                .show();
    }

    protected class NormalViewHolder extends RecyclerView.ViewHolder {
        // 面额
        TextView priceView;
        // 门槛
        TextView doorsillView;
        // 名称
        TextView nameView;
        // 有效期
        TextView validTimeView;
        // 门店信息
        TextView storeInfoView;
        // 立即使用
        TextView useButton;
        // 灰色区域
        View grayLayout;

        public NormalViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            doorsillView = (TextView) itemView.findViewById(R.id.tv_doorsilldec);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            validTimeView = (TextView) itemView.findViewById(R.id.tv_valid_time);
            storeInfoView = (TextView) itemView.findViewById(R.id.tv_store_info);
            useButton = (TextView) itemView.findViewById(R.id.btn_use);
            grayLayout = itemView.findViewById(R.id.layout_gray);
        }
    }
}
