/*
 * Renders one home-page category floor: a text block and a picture in the left column, and up to
 * four goods tiles set out as two rows of two, each with an image, a formatted price and an
 * optional unit. onCreateViewHolder inflates the layout and builds a CategoryViewHolder, which
 * caches every child view once and shrinks the tile images on narrow screens. onBindViewHolder
 * then copies the module's textList, picList and goodsList into those views. Each bind first
 * resets all four tiles and then fills them from goodsList in order, so a reused holder shows no
 * stale goods image or price. Each bind ends by recording one tracking event that carries the
 * floor name.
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
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeCategoryFloor extends BaseHomeModule {

    // ############ variables section ##############

    /**
     * Model inner view holder
     */
    private class CategoryViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        // @formatter:off
        View textLayout;
        /**
         * These views and textLayout form the left column; textLayout and bottomLeftImage are both
         * wired to the first picture's link.
         */
        TextView titleView;
        TextView subTitleView;
        SimpleDraweeView bottomLeftImage;

        /**
         * Each tile keeps its container, which is the click target, its image and three price-row
         * TextViews; the four groups differ only in position (top or bottom row, first or second).
         */
        LinearLayout topFirstMer;
        SimpleDraweeView topFirstImage;
        TextView topFirstPrice;
        TextView topFirstUnitSlash;
        TextView topFirstUnit;

        LinearLayout topSecondMer;
        SimpleDraweeView topSecondImage;
        TextView topSecondPrice;
        TextView topSecondUnitSlash;
        TextView topSecondUnit;

        LinearLayout bottomFirstMer;
        SimpleDraweeView bottomFirstImage;
        TextView bottomFirstPrice;
        TextView bottomFirstUnitSlash;
        TextView bottomFirstUnit;

        LinearLayout bottomSecondMer;
        SimpleDraweeView bottomSecondImage;
        TextView bottomSecondPrice;
        TextView bottomSecondUnitSlash;
        TextView bottomSecondUnit;
        // @formatter:on

        public CategoryViewHolder(View itemView) {
            // Expects layout_top_mer and layout_bottom_mer to have at least two LinearLayout
            // children each, whose first child is the SimpleDraweeView image; getChildAt returns
            // null for a missing child, and the lookup after it would then throw. The price, slash
            // and unit ids repeat across tiles, so each one is found inside its own tile rather
            // than from itemView.
            super(itemView);
            textLayout = itemView.findViewById(R.id.text_layout);
            titleView = (TextView) itemView.findViewById(R.id.tv_top_left_name);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_top_left_subtitle);
            bottomLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_bottom_left_img);

            LinearLayout topLayout = (LinearLayout) itemView.findViewById(R.id.layout_top_mer);
            LinearLayout bottomLayout = (LinearLayout) itemView.findViewById(R.id.layout_bottom_mer);

            topFirstMer = (LinearLayout) topLayout.getChildAt(0);
            topFirstImage = (SimpleDraweeView) topFirstMer.getChildAt(0);
            topFirstPrice = (TextView) topFirstMer.findViewById(R.id.tv_price);
            topFirstUnitSlash = (TextView) topFirstMer.findViewById(R.id.tv_unit_slash);
            topFirstUnit = (TextView) topFirstMer.findViewById(R.id.tv_unit);

            topSecondMer = (LinearLayout) topLayout.getChildAt(1);
            topSecondImage = (SimpleDraweeView) topSecondMer.getChildAt(0);
            topSecondPrice = (TextView) topSecondMer.findViewById(R.id.tv_price);
            topSecondUnitSlash = (TextView) topSecondMer.findViewById(R.id.tv_unit_slash);
            topSecondUnit = (TextView) topSecondMer.findViewById(R.id.tv_unit);

            bottomFirstMer = (LinearLayout) bottomLayout.getChildAt(0);
            bottomFirstImage = (SimpleDraweeView) bottomFirstMer.getChildAt(0);
            bottomFirstPrice = (TextView) bottomFirstMer.findViewById(R.id.tv_price);
            bottomFirstUnitSlash = (TextView) bottomFirstMer.findViewById(R.id.tv_unit_slash);
            bottomFirstUnit = (TextView) bottomFirstMer.findViewById(R.id.tv_unit);

            bottomSecondMer = (LinearLayout) bottomLayout.getChildAt(1);
            bottomSecondImage = (SimpleDraweeView) bottomSecondMer.getChildAt(0);
            bottomSecondPrice = (TextView) bottomSecondMer.findViewById(R.id.tv_price);
            bottomSecondUnitSlash = (TextView) bottomSecondMer.findViewById(R.id.tv_unit_slash);
            bottomSecondUnit = (TextView) bottomSecondMer.findViewById(R.id.tv_unit);

            // 屏幕宽度不足时缩小商品图片
            if (ConvertUtil.getInstance().dpToPx(context, 369.0f) > DeviceInfo.getInstance().getScreenWidth()) {
                // Runs when 369dp is wider than the screen. Example: if dpToPx scales by a density
                // of 3, 369dp is 1107px, so a 1080px-wide screen shrinks all four tiles and a
                // 1440px one keeps the layout sizes. The holder is an inner, non-static class so
                // this check can use the floor's context and resizeItem.
                resizeItem(topFirstMer, topFirstImage);
                resizeItem(topSecondMer, topSecondImage);
                resizeItem(bottomFirstMer, bottomFirstImage);
                resizeItem(bottomSecondMer, bottomSecondImage);
            }

        }
    }

    /**
     * Built once in the constructor with the floor's context and shared by every bindPriceRow call
     * of this floor.
     */
    private PriceFormatter priceFormatter = null;

    // ############ constructor section ##############

    public static HomeCategoryFloor create(Context context, HomeModule module, OnModuleClickListener listener) {
        // The only way to build the floor, since the constructor is private.
        HomeCategoryFloor floor = new HomeCategoryFloor(context, module, listener);
        return floor;
    }

    private HomeCategoryFloor(Context context, HomeModule module, OnModuleClickListener listener) {
        super(context, module, listener);
        priceFormatter = new PriceFormatter(this.context);
    }

    // ################### override methods #################

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The holder is built from itemView right after inflateItem, so these two calls must stay
        // in this order.
        inflateItem(R.layout.view_home_category_floor, parent);
        return new CategoryViewHolder(itemView);
    }

    /**
     * Ignores holders of any other type. Binding runs in this order: text block, left picture,
     * reset of all four tiles, filling from goodsList, then tracking. Only the first entry of
     * textList and of picList is used.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof CategoryViewHolder)) return;
        CategoryViewHolder modelHolder = (CategoryViewHolder) holder;
        if (!EmptyUtils.isEmpty(module.textList)) {
            HomeText text = module.textList.get(0);
            try {
                // Each color is parsed in its own try block. An invalid string makes
                // Color.parseColor throw, which skips only that one color, and the texts are still
                // set.
                if (!EmptyUtils.isEmpty(text.bgColor)) { //背景色
                    modelHolder.textLayout.setBackgroundColor(Color.parseColor(text.bgColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                modelHolder.titleView.setText(text.title);
                if (!EmptyUtils.isEmpty(text.titleColor)) {
                    modelHolder.titleView.setTextColor(Color.parseColor(text.titleColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                modelHolder.subTitleView.setText(text.subTitle);
                if (!EmptyUtils.isEmpty(text.subTitleColor)) {
                    modelHolder.subTitleView.setTextColor(Color.parseColor(text.subTitleColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no text entry both TextViews are emptied, so a reused holder shows no old
            // title; the background color is left as it was.
            modelHolder.titleView.setText(null);
            modelHolder.subTitleView.setText(null);
        }

        // The same map goes to the picture and goods click calls and to the tracking record below,
        // so anything added to it reaches all of them.
        Map<String, String> params = new HashMap<>();
        params.put("floor_name", module.moduleName);

        if (!EmptyUtils.isEmpty(module.picList)) {
            HomePic pic = module.picList.get(0);
            // The picture and the text block both open the first picture's link.
            loadImage(modelHolder.bottomLeftImage, pic.imgUrl);
            listener.onLinkClickWithParams(modelHolder.bottomLeftImage, pic.linkUrl, "100066", params);
            listener.onLinkClickWithParams(modelHolder.textLayout, pic.linkUrl, "100066", params);
        } else {
            // Without a picture, the image is cleared and the click listeners are removed from
            // both views, so a reused holder neither shows nor opens the previous picture.
            modelHolder.bottomLeftImage.setImageURI("");
            modelHolder.bottomLeftImage.setOnClickListener(null);
            modelHolder.textLayout.setOnClickListener(null);
        }

        // All four tiles are reset before the loop because goodsList may hold fewer than four
        // entries. For example, with two goods the bottom row ends with no image, no price and
        // hidden unit views.
        clearImage(modelHolder.topFirstImage);
        bindPriceRow(modelHolder.topFirstPrice, null, modelHolder.topFirstUnitSlash, modelHolder.topFirstUnit, null);

        clearImage(modelHolder.topSecondImage);
        bindPriceRow(modelHolder.topSecondPrice, null, modelHolder.topSecondUnitSlash, modelHolder.topSecondUnit, null);

        clearImage(modelHolder.bottomFirstImage);
        bindPriceRow(modelHolder.bottomFirstPrice, null, modelHolder.bottomFirstUnitSlash, modelHolder.bottomFirstUnit, null);

        clearImage(modelHolder.bottomSecondImage);
        bindPriceRow(modelHolder.bottomSecondPrice, null, modelHolder.bottomSecondUnitSlash, modelHolder.bottomSecondUnit, null);

        // Index i picks the tile: 0 and 1 fill the top row left to right, and 2 and 3 fill the
        // bottom row. Entries from index 4 on fall into default and are dropped. An empty list
        // leaves every tile in its reset state.
        int size = module.goodsList.size();
        for (int i = 0; i < size; i++) {
            HomeGoods goods = module.goodsList.get(i);
            switch (i) {
                case 0:
                    loadImage(modelHolder.topFirstImage, goods.imgUrl);
                    bindPriceRow(modelHolder.topFirstPrice, goods.price, modelHolder.topFirstUnitSlash, modelHolder.topFirstUnit, goods.unit);
                    // Tile clicks pass the module's sameTypeIndex and the goods id along with the
                    // shared params.
                    listener.onLinkClickWithPositionParams(modelHolder.topFirstMer, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, params);
                    break;
                case 1:
                    loadImage(modelHolder.topSecondImage, goods.imgUrl);
                    bindPriceRow(modelHolder.topSecondPrice, goods.price, modelHolder.topSecondUnitSlash, modelHolder.topSecondUnit, goods.unit);
                    listener.onLinkClickWithPositionParams(modelHolder.topSecondMer, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, params);
                    break;
                case 2:
                    loadImage(modelHolder.bottomFirstImage, goods.imgUrl);
                    bindPriceRow(modelHolder.bottomFirstPrice, goods.price, modelHolder.bottomFirstUnitSlash, modelHolder.bottomFirstUnit, goods.unit);
                    listener.onLinkClickWithPositionParams(modelHolder.bottomFirstMer, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, params);
                    break;
                case 3:
                    loadImage(modelHolder.bottomSecondImage, goods.imgUrl);
                    bindPriceRow(modelHolder.bottomSecondPrice, goods.price, modelHolder.bottomSecondUnitSlash, modelHolder.bottomSecondUnit, goods.unit);
                    listener.onLinkClickWithPositionParams(modelHolder.bottomSecondMer, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID, params);
                    break;
                default:
            }
        }

        // 数据统计
        Track track = new Track();
        // One event is recorded on every bind, so a holder that RecyclerView binds again records
        // again.
        track.setTrack_type("6")
                .setPage_id("3")
                .setPage_col("100064");
        track.setRemarks(params);
        TrackHelper.recordTrack(track);

    }

    /**
     * 设置价格和单位
     */
    private void bindPriceRow(TextView priceView, String price, TextView unitSlashView,
            TextView unitView, String unit) {
        //价格-----------------------
        if (!EmptyUtils.isEmpty(price)) {
            // Puts the currency symbol before the raw price and formats it in the main color,
            // passing 4 and 0 to formatSpannable. An exception from formatting is swallowed and
            // leaves priceView with the text it already had, which in onBindViewHolder is the null
            // set by the reset pass. A null or empty price clears the text. A null or empty unit
            // hides both the slash and the unit, so no lone slash shows.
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
            unitSlashView.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        } else {
            unitSlashView.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
            unitView.setText(unit);
        }
    }

    /**
     * Makes the image a square of (screen width − 181dp) / 2, truncated to int, and gives the tile
     * a 2dp left margin. Example at density 3 on a 1080px screen: 181dp is 543px, h = (1080 − 543)
     * / 2 = 268.5, so the image is 268 × 268. The LinearLayout.LayoutParams cast holds because
     * each tile sits inside a LinearLayout row, and the params are changed in the holder
     * constructor, before the views are laid out.
     */
    private void resizeItem(LinearLayout llItem, SimpleDraweeView sdvItem) {
        float h = (DeviceInfo.getInstance().getScreenWidth() - ConvertUtil.getInstance().dpToPx(context, 181.0f)) / 2.0f;
        ViewGroup.LayoutParams params = sdvItem.getLayoutParams();
        params.width = (int) h;
        params.height = (int) h;
        LinearLayout.LayoutParams paramsLl = (LinearLayout.LayoutParams) llItem.getLayoutParams();
        paramsLl.leftMargin = ConvertUtil.getInstance().dpToPx(context, 2.0f);
    }

    /**
     * Returns the HOME_CATEGORY_FLOOR code; each floor class returns its own ModuleType code.
     */
    @Override
    public int getItemType() {
        return ModuleType.HOME_CATEGORY_FLOOR.getCode();
    }

}
