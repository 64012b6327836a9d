/*
 * Renders a day-parting home floor: a banner picture, a title with an optional "more" subtitle
 * link, and a row of up to three goods cards. Each card shows an image, an optional corner tag, a
 * name, a formatted price with unit, and a cart icon. The constructor fixes the floor height from
 * the screen width. onCreateViewHolder applies that height and builds a DayPartingViewHolder,
 * which caches the three cards and sizes their images. onBindViewHolder fills everything from the
 * module, and the first textList entry supplies both the title colors and the goods row's
 * background color. Each bind records one tracking event with the floor name.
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
import com.rt.market.fresh.home.bean.HomeText;
import com.rt.market.fresh.search.bean.Corners;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeDayPartingFloor extends BaseHomeModule {

    // ############ variables section ##############

    /**
     * Model inner view holder
     */
    private class DayPartingViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        // @formatter:off
        public SimpleDraweeView bannerImage;
        public TextView titleView;
        public TextView subTitleView;
        /**
         * Container of the three cards. It is hidden when goodsList is empty; when shown, it gets
         * the first text entry's bgColor or the default background.
         */
        public LinearLayout freshListLayout;

        /**
         * Each card keeps its root view as the click target for the goods link and a separate cart
         * icon with its own goods click; the three groups differ only in position.
         */
        private View firstItem;
        private SimpleDraweeView firstPicImage;
        private TextView firstPicTag;
        private TextView firstName;
        private TextView firstPrice;
        private TextView firstUnitSlash;
        private TextView firstUnit;
        private View firstCartIcon;

        private View secondItem;
        private SimpleDraweeView secondPicImage;
        private TextView secondPicTag;
        private TextView secondName;
        private TextView secondPrice;
        private TextView secondUnitSlash;
        private TextView secondUnit;
        private View secondCartIcon;

        private View thirdItem;
        private SimpleDraweeView thirdPicImage;
        private TextView thirdPicTag;
        private TextView thirdName;
        private TextView thirdPrice;
        private TextView thirdUnitSlash;
        private TextView thirdUnit;
        private View thirdCartIcon;
        // @formatter:on

        public DayPartingViewHolder(View itemView) {
            // Requires rv_home_fresh_list to have at least three children, each holding the
            // iv_pic, tv_pic_tag, tv_name, tv_price, tv_unit_slash, tv_unit and img_shop_cart ids.
            // Because these ids repeat across cards, each one is looked up inside its own card.
            super(itemView);
            bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            freshListLayout = (LinearLayout) itemView.findViewById(R.id.rv_home_fresh_list);

            firstItem = freshListLayout.getChildAt(0);
            firstPicImage = (SimpleDraweeView) firstItem.findViewById(R.id.iv_pic);
            firstPicTag = (TextView) firstItem.findViewById(R.id.tv_pic_tag);
            firstName = (TextView) firstItem.findViewById(R.id.tv_name);
            firstPrice = (TextView) firstItem.findViewById(R.id.tv_price);
            firstUnitSlash = (TextView) firstItem.findViewById(R.id.tv_unit_slash);
            firstUnit = (TextView) firstItem.findViewById(R.id.tv_unit);
            firstCartIcon = firstItem.findViewById(R.id.img_shop_cart);

            secondItem = freshListLayout.getChildAt(1);
            secondPicImage = (SimpleDraweeView) secondItem.findViewById(R.id.iv_pic);
            secondPicTag = (TextView) secondItem.findViewById(R.id.tv_pic_tag);
            secondName = (TextView) secondItem.findViewById(R.id.tv_name);
            secondPrice = (TextView) secondItem.findViewById(R.id.tv_price);
            secondUnitSlash = (TextView) secondItem.findViewById(R.id.tv_unit_slash);
            secondUnit = (TextView) secondItem.findViewById(R.id.tv_unit);
            secondCartIcon = secondItem.findViewById(R.id.img_shop_cart);

            thirdItem = freshListLayout.getChildAt(2);
            thirdPicImage = (SimpleDraweeView) thirdItem.findViewById(R.id.iv_pic);
            thirdPicTag = (TextView) thirdItem.findViewById(R.id.tv_pic_tag);
            thirdName = (TextView) thirdItem.findViewById(R.id.tv_name);
            thirdPrice = (TextView) thirdItem.findViewById(R.id.tv_price);
            thirdUnitSlash = (TextView) thirdItem.findViewById(R.id.tv_unit_slash);
            thirdUnit = (TextView) thirdItem.findViewById(R.id.tv_unit);
            thirdCartIcon = thirdItem.findViewById(R.id.img_shop_cart);
            // Each card image becomes a square whose side is one third of (screen width − 30dp),
            // truncated to int, minus 12dp. Example at density 3 on a 1080px screen: (1080 − 90) /
            // 3 = 330, and 330 − 36 gives 294px. The inner, non-static class gives these
            // conversions access to the floor's context.
            int width = (int) ((DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx
                    (context, 30.0f)) / 3.0f) - ConvertUtil.getInstance().dpToPx(context, 12.0f);
            android.view.ViewGroup.LayoutParams firstPicParams = firstPicImage.getLayoutParams();
            firstPicParams.width = width;
            firstPicParams.height = width;
            android.view.ViewGroup.LayoutParams secondPicParams = secondPicImage.getLayoutParams();
            secondPicParams.width = width;
            secondPicParams.height = width;
            android.view.ViewGroup.LayoutParams thirdPicParams = thirdPicImage.getLayoutParams();
            thirdPicParams.width = width;
            thirdPicParams.height = width;
        }
    }

    /**
     * Built once per floor in the constructor and used by every bindPriceRow call.
     */
    private PriceFormatter priceFormatter = null;

    // ############ constructor section ##############

    public static HomeDayPartingFloor create(Context context, HomeModule module, OnModuleClickListener listener) {
        HomeDayPartingFloor floor = new HomeDayPartingFloor(context, module, listener);
        return floor;
    }

    private HomeDayPartingFloor(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
        priceFormatter = new PriceFormatter(this.context);
        // The height is fixed at 130/750 of the screen width, so a 1080px-wide screen gives 1080 ×
        // 130 / 750 = 187.2px. It is set here, before any holder exists, because
        // onCreateViewHolder applies it.
        setFixedHeight(true);
        setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 130.0f / 750.0f);
    }

    // ################### override methods #################

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateItem(R.layout.view_home_model_day_parting, parent);
        // The stored height goes to the first child of the inflated root, not to the root itself;
        // the holder is then built from the same itemView.
        applyHeight(((ViewGroup) itemView).getChildAt(0));
        return new DayPartingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ignores holders of any other type. The banner listener and title text are cleared first,
        // so a reused holder keeps neither when this module lacks a picture or text.
        if (holder == null || !(holder instanceof DayPartingViewHolder)) return;
        DayPartingViewHolder modelHolder = (DayPartingViewHolder) holder;
        modelHolder.bannerImage.setOnClickListener(null);
        modelHolder.titleView.setText(null);

        // bgColor starts empty and only the first text entry can set it. It is used later for the
        // goods row, where an empty value selects the default background color.
        String bgColor = "";
        HomeText text = null;
        boolean showText = false;
        if (!EmptyUtils.isEmpty(module.textList)) {
            text = module.textList.get(0);
            bgColor = text.bgColor;
            showText = true;
        }
        if (!EmptyUtils.isEmpty(module.picList)) {
            HomePic pic = module.picList.get(0);
            loadImage(modelHolder.bannerImage, pic.imgUrl);
            // Banner clicks carry the module name as their tag.
            listener.onLinkClickWithTag(modelHolder.bannerImage, pic.linkUrl, "104005", module.moduleName);
        } else {
            // Without a picture only the image is cleared; its click listener was already removed
            // at the top of the method.
            clearImage(modelHolder.bannerImage);
        }
        if (showText && text != null) {
            modelHolder.titleView.setText(text.title);
            // -1 marks that no color was parsed. Color.parseColor throws on a null or invalid
            // string, the catch keeps -1, and the text color is then left as it was.
            int color = -1;
            try {
                color = Color.parseColor(text.titleColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (color != -1) {
                modelHolder.titleView.setTextColor(color);
            }
        }

        // A moreTitleIsUse of 0 hides the subtitle. Any other value shows moreTitle, tints it with
        // the text entry's subTitleColor when that parses, and wires it to moreTitleLinkUrl.
        if (module.moreTitleIsUse == 0) {
            modelHolder.subTitleView.setVisibility(View.GONE);
        } else {
            modelHolder.subTitleView.setVisibility(View.VISIBLE);
            modelHolder.subTitleView.setText(module.moreTitle);
            if (showText && text != null) {
                int color = -1;
                try {
                    color = Color.parseColor(text.subTitleColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (color != -1) {
                    modelHolder.subTitleView.setTextColor(color);
                }
            }
            listener.onLinkClick(modelHolder.subTitleView, module.moreTitleLinkUrl, "104005");
        }

        // A null or empty goodsList hides the whole card row. Otherwise the row is shown and its
        // background is set before the cards are filled.
        if (!EmptyUtils.isEmpty(module.goodsList)) {
            modelHolder.freshListLayout.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(bgColor)) {
                try {
                    // An invalid bgColor makes parseColor throw; the exception is caught, leaving
                    // the background the row already had.
                    modelHolder.freshListLayout.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                modelHolder.freshListLayout.setBackgroundColor(context.getResources().getColor(R
                        .color.color_background));
            }
            // All three cards are reset before the loop because goodsList may hold fewer than
            // three. A card with no goods ends with no image, no name, no price and hidden unit
            // views.
            clearImage(modelHolder.firstPicImage);
            modelHolder.firstName.setText(null);
            bindPriceRow(modelHolder.firstPrice, null, modelHolder.firstUnitSlash, modelHolder.firstUnit, null);

            clearImage(modelHolder.secondPicImage);
            modelHolder.secondName.setText(null);
            bindPriceRow(modelHolder.secondPrice, null, modelHolder.secondUnitSlash, modelHolder.secondUnit, null);

            clearImage(modelHolder.thirdPicImage);
            modelHolder.thirdName.setText(null);
            bindPriceRow(modelHolder.thirdPrice, null, modelHolder.thirdUnitSlash, modelHolder.thirdUnit, null);

            // Index i picks the card, 0 to 2 from left to right, and entries from index 3 on hit
            // default and are not shown. Each card wires two clicks: the card root opens the goods
            // link tagged with the goods id, and the cart icon receives the goods object itself.
            int size = module.goodsList.size();
            for (int i = 0; i < size; i++) {
                HomeGoods goods = module.goodsList.get(i);
                switch (i) {
                    case 0:
                        loadImage(modelHolder.firstPicImage, goods.imgUrl);
                        modelHolder.firstName.setText(goods.title);
                        bindCorners(modelHolder.firstPicTag, goods.corners);
                        bindPriceRow(modelHolder.firstPrice, goods.price, modelHolder.firstUnitSlash, modelHolder.firstUnit, goods.unit);
                        listener.onLinkClickWithTag(modelHolder.firstItem, goods.linkUrl, "104004", goods.goodsID);
                        listener.onGoodsClickWithParams(modelHolder.firstCartIcon, goods,
                                "100028", "FSD", goods.goodsID, null);
                        break;
                    case 1:
                        loadImage(modelHolder.secondPicImage, goods.imgUrl);
                        modelHolder.secondName.setText(goods.title);
                        bindCorners(modelHolder.secondPicTag, goods.corners);
                        bindPriceRow(modelHolder.secondPrice, goods.price, modelHolder.secondUnitSlash, modelHolder.secondUnit, goods.unit);
                        listener.onLinkClickWithTag(modelHolder.secondItem, goods.linkUrl, "104004", goods.goodsID);
                        listener.onGoodsClickWithParams(modelHolder.secondCartIcon, goods,
                                "100028", "FSD", goods.goodsID, null);
                        break;
                    case 2:
                        loadImage(modelHolder.thirdPicImage, goods.imgUrl);
                        modelHolder.thirdName.setText(goods.title);
                        bindCorners(modelHolder.thirdPicTag, goods.corners);
                        bindPriceRow(modelHolder.thirdPrice, goods.price, modelHolder.thirdUnitSlash, modelHolder.thirdUnit, goods.unit);
                        listener.onLinkClickWithTag(modelHolder.thirdItem, goods.linkUrl, "104004", goods.goodsID);
                        listener.onGoodsClickWithParams(modelHolder.thirdCartIcon, goods,
                                "100028", "FSD", goods.goodsID, null);
                        break;
                    default:
                }
            }
        } else {
            modelHolder.freshListLayout.setVisibility(View.GONE);
        }


        // 数据统计
        Track track = new Track();
        // One event is recorded on every bind, with the floor name as its only remark.
        track.setTrack_type("6")
                .setPage_id("3")
                .setPage_col("100064");
        Map<String, String> params = new HashMap<>();
        params.put("floor_name", module.moduleName);
        track.setRemarks(params);
        TrackHelper.recordTrack(track);
    }

    /**
     * 设置角标
     *
     * @param corners
     */
    private void bindCorners(TextView cornersTv, Corners corners) {

        // A null corners object or an empty desc hides the tag. Otherwise the tag shows desc over
        // the drawable that createGradientBackground builds from startColor and endColor.
        if (EmptyUtils.isEmpty(corners) || EmptyUtils.isEmpty(corners.desc)) {
            cornersTv.setVisibility(View.GONE);
        } else {
            cornersTv.setVisibility(View.VISIBLE);
            cornersTv.setText(corners.desc);
            cornersTv.setBackgroundDrawable(createGradientBackground(context, corners.startColor, corners.endColor));
        }
    }

    /**
     * 设置价格和单位
     */
    private void bindPriceRow(TextView priceView, String price, TextView unitSlash,
            TextView unitView, String unit) {
        //价格-----------------------
        if (!EmptyUtils.isEmpty(price)) {
            // Puts the currency symbol before the raw price and formats it in the main color,
            // passing 4 and 0 to formatSpannable. A formatting exception is swallowed and keeps
            // the current text, which after the reset pass is null. An empty price clears the
            // text, and an empty unit hides both the slash and the unit.
            try {
                priceView.setText(priceFormatter
                        .formatSpannable(priceFormatter.getCurrencySymbol()
                                        + price,
                                context.getResources()
                                        .getColor(R.color.color_main),
                                4, 0));
            } catch (Exception e) {
            }
        } else {
            priceView.setText(null);
        }
        //单位------------------------
        if (EmptyUtils.isEmpty(unit)) {
            unitSlash.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        } else {
            unitSlash.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
            unitView.setText(unit);
        }
    }

    @Override
    public int getItemType() {
        // Returns the HOME_DAY_PARTING code, distinct from the codes the other floors return.
        return ModuleType.HOME_DAY_PARTING.getCode();
    }

}
