/*
 * Renders a home-page floor of up to four recommended goods in fixed slots. onCreateViewHolder
 * inflates the floor layout and wraps it in a holder that caches each slot's views.
 * onBindViewHolder first blanks every slot, then fills slots in list order from module.goodsList.
 * Per slot, the image goes through loadImage, the optional spec line through setTextOrHide, and
 * price plus unit through bindGoodsPrice, which uses the one PriceFormatter created at
 * construction. Each filled slot's layout is then handed to the listener together with its link
 * and position.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import lib.core.util.EmptyUtils;

public class HotRecommendModule extends BaseHomeModule {

    /**
     * Builds the coloured price text for every slot; it is created in the constructor after super
     * has run, so it is non-null once construction finishes.
     */
    private PriceFormatter priceSpanBuilder = null;

    /**
     * Static factory; the constructor is private, so instances are made only through here.
     */
    public static HotRecommendModule newInstance(Context context, HomeModule module, OnModuleClickListener listener) {
        return new HotRecommendModule(context, module, listener);
    }

    private HotRecommendModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
        priceSpanBuilder = new PriceFormatter(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_hot_recommend, parent);
        return new HotRecommendHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any other holder type is ignored, so a mismatched view type leaves the row untouched
        // rather than throwing ClassCastException on the cast below.
        if (holder == null || !(holder instanceof HotRecommendHolder)) {
            return;
        }

        HotRecommendHolder vh = (HotRecommendHolder) holder;
        // Holders are recycled, so all four slots are reset first: images cleared, spec hidden
        // through setTextOrHide(null), texts emptied and the unit slash hidden. Slots with no
        // matching goods entry keep this blank state; for example, two goods leave slots 3 and 4
        // empty.
        clearImage(vh.item1Image);
        setTextOrHide(vh.item1Spec, null);
        vh.item1Name.setText(null);
        vh.item1Price.setText(null);
        vh.item1UnitSlash.setVisibility(View.GONE);
        vh.item1Unit.setText(null);
        clearImage(vh.item2Image);
        setTextOrHide(vh.item2Spec, null);
        vh.item2Name.setText(null);
        vh.item2Price.setText(null);
        vh.item2UnitSlash.setVisibility(View.GONE);
        vh.item2Unit.setText(null);
        clearImage(vh.item3Image);
        setTextOrHide(vh.item3Spec, null);
        vh.item3Name.setText(null);
        vh.item3Price.setText(null);
        vh.item3UnitSlash.setVisibility(View.GONE);
        vh.item3Unit.setText(null);
        clearImage(vh.item4Image);
        setTextOrHide(vh.item4Spec, null);
        vh.item4Name.setText(null);
        vh.item4Price.setText(null);
        vh.item4UnitSlash.setVisibility(View.GONE);
        vh.item4Unit.setText(null);

        // bind goods
        int count;
        // count is assigned inside the condition, and only when the list is non-empty, because of
        // short-circuit evaluation; it is read only inside this block, where it is always set.
        if (!EmptyUtils.isEmpty(module.goodsList)
                && (count = module.goodsList.size()) > 0) {
            for (int i = 0; i < count; i++) {
                HomeGoods goods = module.goodsList.get(i);
                // The list index picks the slot: indices 0 to 3 map to slots 1 to 4. Any entry
                // from index 4 on matches no case and is skipped, so at most four goods are shown
                // even when the list is longer.
                switch (i) {
                    case 0:
                        loadImage(vh.item1Image, goods.imgUrl);
                        setTextOrHide(vh.item1Spec, goods.specDesc);
                        vh.item1Name.setText(goods.title);
                        bindGoodsPrice(vh.item1Price, vh.item1UnitSlash, vh.item1Unit, goods);
                        // Passes the slot layout, the goods link, the code "104001", the 1-based
                        // slot number and the goods ID to the listener; the other cases differ
                        // only in their slot views and number.
                        listener.onLinkClickWithPosition(vh.item1Layout, goods.linkUrl, "104001", 1, goods.goodsID);
                        break;
                    case 1:
                        loadImage(vh.item2Image, goods.imgUrl);
                        setTextOrHide(vh.item2Spec, goods.specDesc);
                        vh.item2Name.setText(goods.title);
                        bindGoodsPrice(vh.item2Price, vh.item2UnitSlash, vh.item2Unit, goods);
                        listener.onLinkClickWithPosition(vh.item2Layout, goods.linkUrl, "104001", 2, goods.goodsID);
                        break;
                    case 2:
                        loadImage(vh.item3Image, goods.imgUrl);
                        setTextOrHide(vh.item3Spec, goods.specDesc);
                        vh.item3Name.setText(goods.title);
                        bindGoodsPrice(vh.item3Price, vh.item3UnitSlash, vh.item3Unit, goods);
                        listener.onLinkClickWithPosition(vh.item3Layout, goods.linkUrl, "104001", 3, goods.goodsID);
                        break;
                    case 3:
                        loadImage(vh.item4Image, goods.imgUrl);
                        setTextOrHide(vh.item4Spec, goods.specDesc);
                        vh.item4Name.setText(goods.title);
                        bindGoodsPrice(vh.item4Price, vh.item4UnitSlash, vh.item4Unit, goods);
                        listener.onLinkClickWithPosition(vh.item4Layout, goods.linkUrl, "104001", 4, goods.goodsID);
                        break;
                }
            }
        }
    }

    /**
     * Hides the view when the text is empty according to EmptyUtils, otherwise shows it with that
     * text; passing null is how the reset step hides the spec line.
     */
    private void setTextOrHide(TextView tv, String text) {

        if (EmptyUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    private void bindGoodsPrice(TextView tvPrice, TextView tvPriceUnit, TextView tvUnit, HomeGoods goods) {

        // The price text is the formatter's currency symbol followed by goods.price through string
        // concatenation, so a null price appears as the text "null" after the symbol.
        String priceText = priceSpanBuilder.getCurrencySymbol() + goods.price;
        CharSequence priceSpan = priceSpanBuilder.formatSpannable(priceText,
                context.getResources().getColor(R.color.color_main), 4, 0);
        tvPrice.setText(priceSpan);
        // The slash and the unit text are shown or hidden together, so within this method the
        // slash never appears without a unit. When shown, the unit text replaces what the reset
        // step left.
        if (EmptyUtils.isEmpty(goods.unit)) {
            tvPriceUnit.setVisibility(View.GONE);
            tvUnit.setVisibility(View.GONE);
        } else {
            tvPriceUnit.setVisibility(View.VISIBLE);
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(goods.unit);
        }
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_HOT_RECOMMEND.getCode();
    }

    /**
     * Caches the views of all four slots once, so binding needs no view lookups.
     */
    private static class HotRecommendHolder extends RecyclerView.ViewHolder {

        View item1Layout, item2Layout, item3Layout, item4Layout;
        SimpleDraweeView item1Image, item2Image, item3Image, item4Image;
        TextView item1Name, item2Name, item3Name, item4Name;
        TextView item1Price, item2Price, item3Price, item4Price;
        TextView item1UnitSlash, item2UnitSlash, item3UnitSlash, item4UnitSlash;
        TextView item1Unit, item2Unit, item3Unit, item4Unit;
        TextView item1Spec, item2Spec, item3Spec, item4Spec;

        public HotRecommendHolder(View itemView) {
            super(itemView);
            // Each slot is found by its own layout id, and its children are then searched only
            // inside that slot. All four slots reuse the same child ids, such as tv_name, so
            // searching from itemView would find only one of the duplicates.
            item1Layout = itemView.findViewById(R.id.layout_mer_1);
            item1Image = (SimpleDraweeView) item1Layout.findViewById(R.id.sdv_img);
            item1Spec = (TextView) item1Layout.findViewById(R.id.tv_spec);
            item1Name = (TextView) item1Layout.findViewById(R.id.tv_name);
            item1Price = (TextView) item1Layout.findViewById(R.id.tv_price);
            item1UnitSlash = (TextView) item1Layout.findViewById(R.id.tv_unit_slash);
            item1Unit = (TextView) item1Layout.findViewById(R.id.tv_unit);
            item2Layout = itemView.findViewById(R.id.layout_mer_2);
            item2Image = (SimpleDraweeView) item2Layout.findViewById(R.id.sdv_img);
            item2Spec = (TextView) item2Layout.findViewById(R.id.tv_spec);
            item2Name = (TextView) item2Layout.findViewById(R.id.tv_name);
            item2Price = (TextView) item2Layout.findViewById(R.id.tv_price);
            item2UnitSlash = (TextView) item2Layout.findViewById(R.id.tv_unit_slash);
            item2Unit = (TextView) item2Layout.findViewById(R.id.tv_unit);
            item3Layout = itemView.findViewById(R.id.layout_mer_3);
            item3Image = (SimpleDraweeView) item3Layout.findViewById(R.id.sdv_img);
            item3Spec = (TextView) item3Layout.findViewById(R.id.tv_spec);
            item3Name = (TextView) item3Layout.findViewById(R.id.tv_name);
            item3Price = (TextView) item3Layout.findViewById(R.id.tv_price);
            item3UnitSlash = (TextView) item3Layout.findViewById(R.id.tv_unit_slash);
            item3Unit = (TextView) item3Layout.findViewById(R.id.tv_unit);
            item4Layout = itemView.findViewById(R.id.layout_mer_4);
            item4Image = (SimpleDraweeView) item4Layout.findViewById(R.id.sdv_img);
            item4Spec = (TextView) item4Layout.findViewById(R.id.tv_spec);
            item4Name = (TextView) item4Layout.findViewById(R.id.tv_name);
            item4Price = (TextView) item4Layout.findViewById(R.id.tv_price);
            item4UnitSlash = (TextView) item4Layout.findViewById(R.id.tv_unit_slash);
            item4Unit = (TextView) item4Layout.findViewById(R.id.tv_unit);
        }
    }
}
