/*
 * Builds and binds a home-feed floor with an optional banner picture, a header (title, subtitle
 * and a "more" link) and either two or three product cards. onCreateViewHolder inflates the layout
 * and wraps it in NewRecommendViewHolder, which finds every child view once. onBindViewHolder
 * reads the inherited module data, sizes the card images from the screen width, fills the header
 * and passes each product to bindGoods. The goods count picks the layout: exactly two fills cards
 * one and four and hides the middle pair, and any other count fills cards one to three. Clicks on
 * the banner, the "more" link, each card and each cart icon all go to the shared
 * OnModuleClickListener.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

public class HomeNewRecommendModule extends BaseHomeModule {
    /**
     * Created once in the constructor and reused by bindGoods to build the price text of every
     * card.
     */
    private PriceFormatter priceFormatter = null;

    /**
     * Callers use this factory because the constructor is private; each call makes a new module
     * tied to the given data and listener.
     */
    public static HomeNewRecommendModule create(Context context, HomeModule module, OnModuleClickListener listener) {
        return new HomeNewRecommendModule(context, module, listener);
    }

    private HomeNewRecommendModule(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
        priceFormatter = new PriceFormatter(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The holder is built from the inherited itemView right after inflateItem, so inflation
        // has to come first.
        inflateItem(R.layout.view_home_model_new_recommend, parent);
        return new NewRecommendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        // A holder of any other type is ignored and nothing is bound.
        if (baseViewHolder != null && baseViewHolder instanceof NewRecommendViewHolder) {
            final NewRecommendViewHolder viewHolder = (NewRecommendViewHolder) baseViewHolder;

            // The number of goods decides both the image sizes here and which cards are filled
            // below. Any count other than two takes the three-card path, which reads indexes 0 to
            // 2, so that path needs at least three goods.
            int group = module.goodsList.size();
            // Starts from the full screen width in pixels and is narrowed for each layout below.
            float itemWidth = DeviceInfo.getInstance().getScreenWidth();

            if (group == 2) {
                // Two cards share the width minus 65dp of gaps, and both images are made square.
                // For example, on a 1080px screen where dpToPx(65) gives 195, each image is (1080
                // - 195) / 2 = 442.5, cast to 442px.
                itemWidth = (itemWidth - ConvertUtil.getInstance().dpToPx(context, 65)) / 2;

                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.item1Img.getLayoutParams();
                layoutParams1.width = (int) itemWidth;
                layoutParams1.height = (int) itemWidth;

                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) viewHolder.item4Img.getLayoutParams();
                layoutParams4.width = (int) itemWidth;
                layoutParams4.height = (int) itemWidth;
            } else {
                // For three cards, the first image size is the width minus 20dp, divided by 2.42,
                // less 22.5dp. For example, with 1080px and dp values tripled, this is (1080 - 60)
                // / 2.42 - 67.5, which is about 354px.
                itemWidth = (itemWidth - ConvertUtil.getInstance().dpToPx(context, 20)) / 2.42f -
                    ConvertUtil.getInstance().dpToPx(context, 22.5f);
                // This only shrinks the image. The first image is set square to the computed size
                // when that size is under 125dp (375px in the example above, so 354px applies).
                // Otherwise the layout's own size is kept, and cards two and three are not resized
                // here.
                if (itemWidth < ConvertUtil.getInstance().dpToPx(context, 125)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.item1Img.getLayoutParams();
                    layoutParams.width = (int) itemWidth;
                    layoutParams.height = (int) itemWidth;
                }
            }

            // With no pictures the banner image is cleared, so a reused holder does not keep an
            // earlier picture. Otherwise only the first picture is used.
            if (EmptyUtils.isEmptyList(module.picList)) {
                clearImage(viewHolder.bannerImg);
            } else {
                HomePic pic = module.picList.get(0);
                loadImage(viewHolder.bannerImg, pic.imgUrl);

                // The banner link goes to the listener with a null tag. The goods and "more" links
                // pass fixed tags instead.
                listener.onLinkClick(viewHolder.bannerImg, pic.linkUrl, null);
            }

            // -1 means no colour was parsed. It stays -1 when the colour string is empty, when the
            // title is empty, or when parsing throws.
            int color = -1;
            boolean useRgbColor = false;
            if (!EmptyUtils.isEmpty(module.moduleNameColor)) {
                useRgbColor = true;
            }

            // An empty module name hides the title. The colour is parsed only inside this branch,
            // so in that case the subtitle keeps its current colour too.
            if (EmptyUtils.isEmpty(module.moduleName)) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(module.moduleName);

                if (useRgbColor) {
                    try {
                        // Color.parseColor accepts strings such as "#RRGGBB" and throws
                        // IllegalArgumentException for unknown formats. The catch logs the error
                        // and leaves color at -1, so the title keeps its current colour.
                        color = Color.parseColor(module.moduleNameColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (color != -1) {
                        viewHolder.titleView.setTextColor(color);
                    }
                }
            }

            if (EmptyUtils.isEmpty(module.moduleSubTitle)) {
                viewHolder.subTitleView.setVisibility(View.GONE);
            } else {
                viewHolder.subTitleView.setVisibility(View.VISIBLE);
                viewHolder.subTitleView.setText(module.moduleSubTitle);

                // Reuses the colour already parsed for the title instead of parsing it again.
                if (useRgbColor && color != -1) {
                    viewHolder.subTitleView.setTextColor(color);
                }
            }

            // A moreTitleIsUse of 0 hides the link. Any other value shows moreTitle and registers
            // its link with a fixed tag.
            if (module.moreTitleIsUse == 0) {
                viewHolder.moreView.setVisibility(View.GONE);
            } else {
                viewHolder.moreView.setVisibility(View.VISIBLE);
                viewHolder.moreView.setText(module.moreTitle);
                listener.onLinkClick(viewHolder.moreView, module.moreTitleLinkUrl, "106038");
            }

            // Same split as the sizing above. Two goods fill cards one and four and hide the
            // middle pair. Otherwise the middle row is shown, card four is hidden and cards one to
            // three are filled.
            if (group == 2) {
                viewHolder.layout23.setVisibility(View.GONE);
                viewHolder.item4Layout.setVisibility(View.VISIBLE);

                bindGoods(module.goodsList.get(0), viewHolder.item1Layout, viewHolder.item1Img, viewHolder.item1Name,
                    viewHolder.item1Price, viewHolder.item1Slash, viewHolder.item1Unit, viewHolder.item1Cart, viewHolder.item1Time, 1);

                bindGoods(module.goodsList.get(1), viewHolder.item4Layout, viewHolder.item4Img, viewHolder.item4Name,
                    viewHolder.item4Price, viewHolder.item4Slash, viewHolder.item4Unit, viewHolder.item4Cart, viewHolder.item4Time, 2);
            } else {
                viewHolder.layout23.setVisibility(View.VISIBLE);
                viewHolder.item4Layout.setVisibility(View.GONE);

                bindGoods(module.goodsList.get(0), viewHolder.item1Layout, viewHolder.item1Img, viewHolder.item1Name,
                    viewHolder.item1Price, viewHolder.item1Slash, viewHolder.item1Unit, viewHolder.item1Cart, viewHolder.item1Time, 1);

                bindGoods(module.goodsList.get(1), viewHolder.item2Layout, viewHolder.item2Img, viewHolder.item2Name,
                    viewHolder.item2Price, viewHolder.item2Slash, viewHolder.item2Unit, viewHolder.item2Cart, viewHolder.item2Time, 2);

                bindGoods(module.goodsList.get(2), viewHolder.item3Layout, viewHolder.item3Img, viewHolder.item3Name,
                    viewHolder.item3Price, viewHolder.item3Slash, viewHolder.item3Unit, viewHolder.item3Cart, viewHolder.item3Time, 3);
            }
        }
    }

    /**
     * Fills one product card and registers its two click targets. onBindViewHolder calls it once
     * per visible card, passing that card's views and the product's position counted from 1.
     */
    private void bindGoods(HomeGoods goods, View layout,
                           SimpleDraweeView imageView, TextView nameView, TextView priceView, TextView slashView, TextView unitView,
                           final View cartView, TextView timeView, int offset) {
        loadImage(imageView, goods.imgUrl);
        nameView.setText(goods.title);
        // The price text is the currency symbol followed by goods.price, styled by formatSpannable
        // in the main colour. The 4 and 0 are passed to the formatter as they stand.
        priceView.setText(priceFormatter.formatSpannable(priceFormatter.getCurrencySymbol() + goods.price
            , context.getResources().getColor(R.color.color_main), 4, 0));

        // The slash and the unit are shown or hidden together, so a card never shows a slash with
        // no unit after it.
        if (EmptyUtils.isEmpty(goods.unit)) {
            slashView.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        } else {
            slashView.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
            unitView.setText(goods.unit);
        }

        // The product subtitle is shown in the view held as the time field; an empty subtitle
        // hides that view.
        if (EmptyUtils.isEmpty(goods.subTitle)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(goods.subTitle);
        }

        // The card and its cart icon get separate handlers. The card goes through
        // onLinkClickWithTag with the goods link and ID, and the cart icon through
        // onGoodsClickWithParams with the whole goods object.
        listener.onLinkClickWithTag(layout, goods.linkUrl, "106037", goods.goodsID);
        listener.onGoodsClickWithParams(cartView, goods, "100028", "XPTJ", goods.goodsID, null);
    }

    @Override
    public int getItemType() {
        return ModuleType.HOME_NEW_RECOMMEND.getCode();
    }

    /**
     * Finds every child view once per holder so binding does no lookups. Each of cards one to four
     * has image, name, price, slash, unit, cart and time views. layout23 is hidden as one unit in
     * the two-goods layout.
     */
    private static class NewRecommendViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView bannerImg;
        private TextView titleView;
        private TextView subTitleView;
        private TextView moreView;

        private View item1Layout;
        private SimpleDraweeView item1Img;
        private TextView item1Name;
        private TextView item1Price;
        private TextView item1Slash;
        private TextView item1Unit;
        private View item1Cart;
        private TextView item1Time;

        private View layout23;
        private View item2Layout;
        private View item3Layout;
        private SimpleDraweeView item2Img;
        private TextView item2Name;
        private TextView item2Price;
        private TextView item2Slash;
        private TextView item2Unit;
        private View item2Cart;
        private TextView item2Time;

        private SimpleDraweeView item3Img;
        private TextView item3Name;
        private TextView item3Price;
        private TextView item3Slash;
        private TextView item3Unit;
        private View item3Cart;
        private TextView item3Time;

        private View item4Layout;
        private SimpleDraweeView item4Img;
        private TextView item4Name;
        private TextView item4Price;
        private TextView item4Slash;
        private TextView item4Unit;
        private View item4Cart;
        private TextView item4Time;

        public NewRecommendViewHolder(View itemView) {
            super(itemView);
            bannerImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);

            item1Layout = itemView.findViewById(R.id.layout_01);
            item1Img = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img_01);
            item1Name = (TextView) itemView.findViewById(R.id.tv_name_01);
            item1Price = (TextView) itemView.findViewById(R.id.tv_price_01);
            item1Slash = (TextView) itemView.findViewById(R.id.tv_slash_01);
            item1Unit = (TextView) itemView.findViewById(R.id.tv_unit_01);
            item1Cart = itemView.findViewById(R.id.img_shop_cart_01);
            item1Time = (TextView) itemView.findViewById(R.id.tv_time_01);

            layout23 = itemView.findViewById(R.id.layout_02_03);

            item2Layout = itemView.findViewById(R.id.layout_02);
            item3Layout = itemView.findViewById(R.id.layout_03);

            item2Img = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img_02);
            item2Name = (TextView) itemView.findViewById(R.id.tv_name_02);
            item2Price = (TextView) itemView.findViewById(R.id.tv_price_02);
            item2Slash = (TextView) itemView.findViewById(R.id.tv_slash_02);
            item2Unit = (TextView) itemView.findViewById(R.id.tv_unit_02);
            item2Cart = itemView.findViewById(R.id.img_shop_cart_02);
            item2Time = (TextView) itemView.findViewById(R.id.tv_time_02);

            item3Img = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img_03);
            item3Name = (TextView) itemView.findViewById(R.id.tv_name_03);
            item3Price = (TextView) itemView.findViewById(R.id.tv_price_03);
            item3Slash = (TextView) itemView.findViewById(R.id.tv_slash_03);
            item3Unit = (TextView) itemView.findViewById(R.id.tv_unit_03);
            item3Cart = itemView.findViewById(R.id.img_shop_cart_03);
            item3Time = (TextView) itemView.findViewById(R.id.tv_time_03);

            item4Layout = itemView.findViewById(R.id.layout_04);
            item4Img = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img_04);
            item4Name = (TextView) itemView.findViewById(R.id.tv_name_04);
            item4Price = (TextView) itemView.findViewById(R.id.tv_price_04);
            item4Slash = (TextView) itemView.findViewById(R.id.tv_slash_04);
            item4Unit = (TextView) itemView.findViewById(R.id.tv_unit_04);
            item4Cart = itemView.findViewById(R.id.img_shop_cart_04);
            item4Time = (TextView) itemView.findViewById(R.id.tv_time_04);
        }
    }
}
