/*
 * RecyclerView adapter for the frequently bought goods list. setData copies the bean's valid and
 * invalid goods into local lists and refreshes the list. The rows are laid out as all valid goods,
 * then, only if invalid goods exist, one divider row followed by the invalid goods, and then a
 * single footer once data has been set. There is never a header. Each item row passes taps to the
 * ItemClickListener, and the cart button on valid rows passes the item and its image view to the
 * CartClickListener.
 */
package com.rt.market.fresh.account.frequentbuy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.bean.FrequentBuyBean;
import com.rt.market.fresh.account.bean.FrequentBuyItem;
import com.rt.market.fresh.common.adapter.BaseMultiTypeAdapter;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.floor.BaseHomeModule;
import com.rt.market.fresh.search.bean.Corners;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.EmptyUtils;

/**
 * 常购清单列表Adapter
 */
public class FrequentBuyAdapter extends BaseMultiTypeAdapter {
    /**
     * Row types returned by the view-type methods. TYPE_HEADER is never used for a real row,
     * because getHeaderCount returns 0.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_DIVIDER = 3;
    private static final int TYPE_INVALID = 4;

    private LayoutInflater inflater;
    /**
     * Kept only for the divider's invalidGoodsTip. setData(null) leaves the previous bean in place
     * but clears both lists, so no divider is bound from it.
     */
    private FrequentBuyBean frequentBuyBean;

    private Context context;

    /**
     * Stays false until the first setData. Until then the adapter reports no items and no footer.
     */
    private boolean hasData = false;//是否有数据

    /**
     * Local copies filled by setData. Positions and the divider index are computed from their
     * sizes.
     */
    private List<FrequentBuyItem> goodsList = new ArrayList<>();
    private List<FrequentBuyItem> invalidGoodsList = new ArrayList<>();

    //去购买的回调
    private CartClickListener cartClickListener;

    //项点击的回调
    private ItemClickListener itemClickListener;

    /**
     * A PriceFormatter, despite the field name. It builds the price text in bindNormalItem.
     */
    private PriceFormatter loadingView;//格式化价格

    public FrequentBuyAdapter(Context context, CartClickListener cartClickListener, ItemClickListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cartClickListener = cartClickListener;
        this.itemClickListener = itemClickListener;
        this.loadingView = new PriceFormatter(context);
    }

    /**
     * Always sets hasData, even for null input, so setData(null) shows the footer with no items.
     * The lists are cleared before being refilled, so repeat calls never add duplicates.
     */
    public void setData(FrequentBuyBean frequentBuyBean) {
        hasData = true;
        goodsList.clear();
        invalidGoodsList.clear();
        if (frequentBuyBean == null) {
            notifyDataSetChanged();
        } else {
            this.frequentBuyBean = frequentBuyBean;
            if (!EmptyUtils.isEmpty(frequentBuyBean.goodsList)) {
                goodsList.addAll(frequentBuyBean.goodsList);
            }
            if (!EmptyUtils.isEmpty(frequentBuyBean.invalidGoodsList)) {
                invalidGoodsList.addAll(frequentBuyBean.invalidGoodsList);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getHeaderViewType(int position) {
        return TYPE_HEADER;
    }

    @Override
    protected int getFooterViewType(int position) {
        return TYPE_FOOTER;
    }

    /**
     * Positions are counted among list items. With 3 valid and 2 invalid goods, positions 0–2 are
     * normal rows, 3 is the divider, and 4–5 are invalid rows.
     */
    @Override
    protected int getListItemViewType(int position) {
        if (position < goodsList.size()) {
            return TYPE_NORMAL;
        }

        if (position == goodsList.size()) {
            return TYPE_DIVIDER;
        }

        return TYPE_INVALID;
    }

    @Override
    protected int getHeaderCount() {//number header
        return 0;
    }

    @Override
    protected int getFooterCount() {//number footer
        // A single footer once setData has been called, even if both lists are empty.
        return hasData ? 1 : 0;
    }

    /**
     * No divider when there are no invalid goods, so with 3 valid and 0 invalid the count is 3.
     * With 3 and 2 it is 3 + 2 + 1 = 6, the 1 being the divider.
     */
    @Override
    protected int getListItemCount() {//number content item
        if (!hasData) {
            return 0;
        }

        if (invalidGoodsList.isEmpty()) {
            return goodsList.size();
        }

        return goodsList.size() + invalidGoodsList.size() + 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Returns null because getHeaderCount is 0 and no header row exists.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_frequent_buy_list_footer, parent, false);
        return new FooterHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // A view type other than divider, normal or invalid returns a null holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_DIVIDER) {
            View view = inflater.inflate(R.layout.item_frequent_buy_list_divide, parent, false);
            holder = new DividerHolder(view);
        } else if (viewType == TYPE_NORMAL) {
            View view = inflater.inflate(R.layout.item_frequent_buy_list_content_normal, parent, false);
            holder = new NormalItemHolder(view);
        } else if (viewType == TYPE_INVALID) {
            View view = inflater.inflate(R.layout.item_frequent_buy_list_content_invalidate, parent, false);
            holder = new InvalidItemHolder(view);
        }
        return holder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, so the casts in the bind methods depend
        // on this matching the type used when the holder was created.
        switch (getListItemViewType(position)) {
            case TYPE_NORMAL:
                bindNormalItem(holder, position);
                break;
            case TYPE_DIVIDER:
                bindDivider(holder);
                break;
            case TYPE_INVALID:
                bindInvalidItem(holder, position);
                break;
        }
    }

    /**
     * Shows the bean's invalid goods tip. The padding view is hidden when no valid goods sit above
     * the divider.
     */
    private void bindDivider(RecyclerView.ViewHolder holder) {
        DividerHolder dividerHolder = (DividerHolder) holder;

        //失效商品的tips
        dividerHolder.title.setText(frequentBuyBean.invalidGoodsTip);

        if (goodsList.isEmpty()) {
            dividerHolder.paddingView.setVisibility(View.GONE);

        } else {
            dividerHolder.paddingView.setVisibility(View.VISIBLE);
        }
    }

    private void bindNormalItem(RecyclerView.ViewHolder holder, int position) {
        // For normal rows, position indexes goodsList directly, since valid goods come first.
        final FrequentBuyItem item = goodsList.get(position);
        final NormalItemHolder normalHolder = (NormalItemHolder) holder;

        //整项点击
        normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FrequentBuyAdapter.class);
                itemClickListener.onItemClick(item);
            }
        });

        // The image is set only when a picture URL is present; otherwise the view is left as it
        // was.
        if (!EmptyUtils.isEmpty(item.sm_pic)) {
            normalHolder.pic.setImageURI(item.sm_pic);
        }

        // Only the first corner is shown. Its background is a gradient built from that corner's
        // start and end colors.
        if (!EmptyUtils.isEmpty(item.corners)) {
            normalHolder.picTag.setVisibility(View.VISIBLE);
            Corners corners = item.corners.get(0);
            normalHolder.picTag.setText(corners.desc);
            Drawable gradientDrawable = BaseHomeModule.createGradientBackground(context, corners.startColor, corners.endColor);
            normalHolder.picTag.setBackgroundDrawable(gradientDrawable);
        } else {
            normalHolder.picTag.setVisibility(View.GONE);
        }

        //商品标签
        if (!EmptyUtils.isEmpty(item.tags)) {
            normalHolder.promotionTag.setVisibility(View.VISIBLE);
            normalHolder.promotionTag.setText(item.tags.get(0).name);
        } else {
            normalHolder.promotionTag.setVisibility(View.GONE);
        }

        //商品名称
        normalHolder.title.setText(item.sm_name);

        //商品副标题
        normalHolder.subTitle.setText(item.subTitle);

        //规格
        if (EmptyUtils.isEmpty(item.items)) {
            normalHolder.properties.setVisibility(View.GONE);
        } else {
            normalHolder.properties.setVisibility(View.VISIBLE);

            int sum = item.items.size();

            // The number of property text views is fixed by the layout. With 3 child views and 2
            // specs, the third view is hidden; with 5 specs, only the first 3 appear.
            for (int index = 0; index < normalHolder.properties.getChildCount(); index++) {
                TextView view = (TextView) normalHolder.properties.getChildAt(index);

                if (index < sum) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(item.items.get(index));
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        //价格
        normalHolder.price.setText(loadingView.formatSpannable(loadingView.getCurrencySymbol() + item.sm_price,
                context.getResources().getColor(R.color.color_main),
                3,
                0));

        // The slash and the unit are hidden or shown together, depending on whether sale_unit is
        // set.
        if (EmptyUtils.isEmpty(item.sale_unit)) {
            normalHolder.unitSlash.setVisibility(View.GONE);
            normalHolder.unit.setVisibility(View.GONE);
        } else {
            normalHolder.unitSlash.setVisibility(View.VISIBLE);
            normalHolder.unit.setVisibility(View.VISIBLE);
            normalHolder.unit.setText(item.sale_unit);//销售单位
        }

        //购买时间
        normalHolder.buyTime.setText(Html.fromHtml(context.getString(R.string.frequent_buy_item_buy_time, item.buyCount)));

        //加购物车
        normalHolder.cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FrequentBuyAdapter.class);
                // Hands the product image view to the listener as animView, along with the item.
                cartClickListener.onCartClick(item, normalHolder.pic);
            }
        });

        // The bottom line is hidden only on the last valid row.
        if (position == goodsList.size() - 1) {
            normalHolder.bottomLine.setVisibility(View.GONE);
        } else {
            normalHolder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    private void bindInvalidItem(RecyclerView.ViewHolder holder, int position) {
        // Skips the valid goods and the divider. With 3 valid goods, position 4 maps to invalid
        // index 0.
        final FrequentBuyItem item = invalidGoodsList.get(position - goodsList.size() - 1);
        InvalidItemHolder invalidHolder = (InvalidItemHolder) holder;

        //整项点击
        invalidHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FrequentBuyAdapter.class);
                itemClickListener.onItemClick(item);
            }
        });

        if (!EmptyUtils.isEmpty(item.sm_pic)) {
            invalidHolder.pic.setImageURI(item.sm_pic);
        }

        if (!EmptyUtils.isEmpty(item.corners)) {
            invalidHolder.picTag.setVisibility(View.VISIBLE);
            Corners corners = item.corners.get(0);
            invalidHolder.picTag.setText(corners.desc);
            Drawable gradientDrawable = BaseHomeModule.createGradientBackground(context, corners.startColor, corners.endColor);
            invalidHolder.picTag.setBackgroundDrawable(gradientDrawable);

        } else {
            invalidHolder.picTag.setVisibility(View.GONE);
        }

        //商品标签
        if (!EmptyUtils.isEmpty(item.tags)) {
            invalidHolder.promotionTag.setVisibility(View.VISIBLE);
            invalidHolder.promotionTag.setText(item.tags.get(0).name);
        } else {
            invalidHolder.promotionTag.setVisibility(View.GONE);
        }


        invalidHolder.title.setText(item.sm_name);

        // Shows the per-item reason text for invalid goods.
        invalidHolder.tips.setText(item.tip);

        invalidHolder.buyTime.setText(Html.fromHtml(context.getString(R.string.frequent_buy_item_buy_time, item.buyCount)));
    }

    /**
     * Holder for the footer row. Its layout needs no binding.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the single divider row between valid and invalid goods.
     */
    private static class DividerHolder extends RecyclerView.ViewHolder {
        public View paddingView;//padding
        public TextView title;//标题

        public DividerHolder(View itemView) {
            super(itemView);

            paddingView = itemView.findViewById(R.id.view_frequent_invalidate_padding);
            title = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_title);
        }
    }

    /**
     * Holder for invalid-goods rows, which have no cart button, price or specs.
     */
    private static class InvalidItemHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView pic;//商品图片
        public TextView picTag;//图片上的标签
        public TextView promotionTag;//商品标签
        public TextView title;//商品名字
        public TextView buyTime;//购买时间
        public TextView tips;//无效商品tips

        public InvalidItemHolder(View itemView) {
            super(itemView);

            pic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_frequent_invalidate_item_pic);
            picTag = (TextView) itemView.findViewById(R.id.tv_invalidate_pic_tag);
            promotionTag = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_promotion_tag);
            title = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_item_title);
            buyTime = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_item_time);
            tips = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_item_tips);
        }
    }

    /**
     * Holder for valid-goods rows. The properties layout holds a fixed set of TextView children
     * filled in bindNormalItem.
     */
    private static class NormalItemHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView pic;//商品图片
        public TextView picTag;//图片上的标签
        public TextView promotionTag;//商品标签
        public TextView title;//商品名字
        public TextView subTitle;//商品名字下的副标题
        public LinearLayout properties;//规格
        public TextView price;//价格
        public TextView unitSlash;//斜杠
        public TextView unit;//单位
        public TextView buyTime;//购买时间
        public ImageView cartButton;//加购物车
        public View bottomLine;//底部的分割线

        public NormalItemHolder(View itemView) {
            super(itemView);

            pic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_frequent_item_pic);
            picTag = (TextView) itemView.findViewById(R.id.tv_pic_tag);
            promotionTag = (TextView) itemView.findViewById(R.id.tv_frequent_promotion_tag);
            title = (TextView) itemView.findViewById(R.id.tv_frequent_item_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_frequent_item_sub_title);
            properties = (LinearLayout) itemView.findViewById(R.id.ll_frequent_item_properties);
            price = (TextView) itemView.findViewById(R.id.tv_frequent_item_price);
            unitSlash = (TextView) itemView.findViewById(R.id.tv_unit_slash);
            unit = (TextView) itemView.findViewById(R.id.tv_frequent_item_unit);
            buyTime = (TextView) itemView.findViewById(R.id.tv_frequent_item_time);
            cartButton = (ImageView) itemView.findViewById(R.id.iv_frequent_item_cart);
            bottomLine = itemView.findViewById(R.id.view_frequent_item_line);
        }
    }

    /**
     * 去购买的回调
     */
    public interface CartClickListener {
        /**
         * Called from a valid row's cart button with the item and its image view.
         */
        void onCartClick(FrequentBuyItem item, SimpleDraweeView animView);
    }

    /**
     * 点击整项的回调
     */
    public interface ItemClickListener {
        /**
         * Called when any valid or invalid row is tapped, with that row's item.
         */
        void onItemClick(FrequentBuyItem item);
    }
}
