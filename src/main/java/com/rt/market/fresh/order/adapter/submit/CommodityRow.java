/*
 * Renders one product line on the order submit page from a CommodityInfo, in either the normal
 * priced layout or the "gift" layout. getView inflates the layout only when no recycled view is
 * passed, caches the child views in a CommodityHolder stored as the view's tag, and then calls
 * bindRow on every call. bindRow sets the dotted divider, image, name with optional leading tags,
 * spec and processing service, and then either the price, separator, unit and quantity group or
 * only the gift quantity. bindPrice splits the display price around a separator string, and
 * measureIndent pads the name with spaces so its text starts after the tag view.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.order.bean.CommodityInfo;
import lib.core.util.EmptyUtils;

/**
 * 提交页面商品数据行
 */

public class CommodityRow extends SubmitRow {

    /**
     * Fixed at construction; true shows the dotted line, false makes it INVISIBLE so the row keeps
     * the line's space.
     */
    private boolean showDivider = false;
    private CommodityInfo commodity;
    /**
     * Only the exact string "gift" selects the gift layout; any other value, null included, gives
     * the normal priced layout.
     */
    private String mode;        // 商品的模式，普通商品模式或赠品模式（gift）

    public static final String MAIN_KEY = "main";
    public static final String EMPTY_TEXT = "";

    public CommodityRow(Context context, CommodityInfo commodity, String mode, boolean showDivider) {
        super(context);
        this.commodity = commodity;
        this.mode = mode;
        this.showDivider = showDivider;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommodityHolder holder;
        // The cast on the else path relies on the recycled view having been inflated by this row,
        // so its tag holds a CommodityHolder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_submit_commodity_row, parent, false);
            holder = new CommodityHolder();
            holder.pic = (SimpleDraweeView) view.findViewById(R.id.sdv_pic);
            holder.tag = (TextView) view.findViewById(R.id.tv_commodity_tag);
            holder.name = (TextView) view.findViewById(R.id.tv_commodity_name);
            holder.spec = (TextView) view.findViewById(R.id.tv_commodity_spc);
            holder.price = (TextView) view.findViewById(R.id.tv_commodity_price);
            holder.divide = (TextView) view.findViewById(R.id.tv_divide);
            holder.unit = (TextView) view.findViewById(R.id.tv_unit);
            holder.service = (TextView) view.findViewById(R.id.tv_commodity_service);
            holder.num = (TextView) view.findViewById(R.id.tv_commodity_num);
            holder.giftNum = (TextView) view.findViewById(R.id.tv_gift_num);
            holder.dividerLine = view.findViewById(R.id.v_dotted_line);
            view.setTag(holder);
        } else {
            holder = (CommodityHolder) view.getTag();
        }

        // Binding runs on both paths because a recycled view still shows the previous product's
        // data.
        bindRow(holder);

        return view;
    }

    private void bindRow(CommodityHolder holder) {
        if (showDivider) {
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        }

        // 绑定正常商品模式那部份数据
        if (commodity != null) {
            // 绑定图片和数目
            holder.pic.setImageURI(commodity.sm_pic);
            // qty is written here in both modes; in gift mode this view is hidden below and
            // giftNum shows the same qty instead.
            holder.num.setText(commodity.qty);
            // 绑定商品名称，支持商品名称前面带标签
            if (!EmptyUtils.isEmpty(commodity.tag_list)) {
                holder.tag.setVisibility(View.VISIBLE);
                // Renders the tags with an empty trailing text, so the tag view holds only the
                // tags and its measured width is the tag width alone.
                TagRenderer.render(context, holder.tag, commodity.tag_list, EMPTY_TEXT);
                // The name is prefixed with as many spaces as fit in the tag view's width, so the
                // name's first line starts after the tags.
                holder.name.setText(measureIndent(holder.tag, holder.name) + commodity.sm_name);
            } else {
                // Hiding the tag view and setting the plain name also clears any tags and indent
                // left by a recycled row.
                holder.tag.setVisibility(View.GONE);
                holder.name.setText(commodity.sm_name);
            }
            // 绑定商品规格
            if (!EmptyUtils.isEmpty(commodity.specificate)) {
                // An empty or null spec hides the view rather than showing a blank line.
                holder.spec.setVisibility(View.VISIBLE);
                holder.spec.setText(commodity.specificate);
            } else {
                holder.spec.setVisibility(View.GONE);
            }

            if ("gift".equals(mode)) { // 赠品模式下，只显示赠品数量
                // Gift mode hides the price, separator, unit and normal quantity and shows only
                // the gift count.
                holder.price.setVisibility(View.GONE);
                holder.divide.setVisibility(View.GONE);
                holder.unit.setVisibility(View.GONE);
                holder.num.setVisibility(View.GONE);
                holder.giftNum.setText(commodity.qty);
                holder.giftNum.setVisibility(View.VISIBLE);
            } else {
                // 绑定单位价格
                holder.price.setVisibility(View.VISIBLE);
                holder.divide.setVisibility(View.VISIBLE);
                holder.unit.setVisibility(View.VISIBLE);
                // bindPrice first clears all three price views, so a missing view_price leaves
                // them blank instead of showing recycled text.
                bindPrice(holder, commodity.view_price);
                // 绑定数量
                holder.num.setVisibility(View.VISIBLE);
                // The gift count view is hidden again here because a recycled view may come from a
                // gift row.
                holder.giftNum.setVisibility(View.GONE);
            }

            // The processing service line appears only when processing_services is non-empty.
            if (!EmptyUtils.isEmpty(commodity.processing_services)) {
                holder.service.setVisibility(View.VISIBLE);
                holder.service.setText(commodity.processing_services);
            } else {
                holder.service.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits viewPrice at the first occurrence of the submit_divide string into price, separator
     * and unit; if the separator were "/", "12.50/kg" would give "12.50", "/" and "kg". A price
     * with no separator goes whole into the price view.
     */
    private void bindPrice(CommodityHolder holder, String viewPrice) {
        holder.price.setText("");
        holder.divide.setText("");
        holder.unit.setText("");
        if (!EmptyUtils.isEmpty(viewPrice)) {
            String divide = context.getString(R.string.submit_divide);
            if (viewPrice.contains(divide) && viewPrice.indexOf(divide) < viewPrice.length()) {
                String left = viewPrice.substring(0, viewPrice.indexOf(divide));
                // The unit starts one character past the separator's start, so the split assumes a
                // one-character separator.
                String right = viewPrice.substring(viewPrice.indexOf(divide) + 1);

                holder.price.setText(left);
                holder.divide.setText(divide);
                holder.unit.setText(right);
            } else {
                holder.price.setText(viewPrice);
            }
        }
    }

    /**
     * 计算标签所占的宽度，得出缩进所需的空格
     */
    private String measureIndent(TextView mark, TextView content) {
        // Measuring with UNSPECIFIED specs lets the tag view report its natural width even before
        // the row has been laid out.
        mark.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        float width = mark.getMeasuredWidth();

        // 计算出缩进的空格
        float spaceLength = content.getPaint().measureText(" ");
        // Rounding down keeps the padding no wider than the tags: a 100px tag with 9px spaces
        // gives floor(11.1) = 11 spaces, or 99px.
        int count = (int) Math.floor(width / spaceLength);

        String res = "";
        for (int i = 0; i < count; i++) {
            res += " ";
        }

        return res;
    }

    /**
     * Cached child views, kept as the row view's tag so recycled views skip the findViewById
     * calls.
     */
    private class CommodityHolder {
        private SimpleDraweeView pic;   // 商品图片
        private TextView tag;           // 商品标签
        private TextView name;          // 商品名称
        private TextView spec;          // 商品规格
        private TextView price;         // 单位价格
        private TextView divide;        // 单位分隔符
        private TextView unit;          // 商品单位
        private TextView service;       // 商品加工服务
        private TextView num;           // 商品数目
        private TextView giftNum;       // 赠品数目
        private View dividerLine;       // 分割线
    }

    @Override
    public int getType() {
        // Index 2 in SubmitRow.RowType.
        return SubmitRow.RowType.COMMODITY.getIndex();
    }
}
