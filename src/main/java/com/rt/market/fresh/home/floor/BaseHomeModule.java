/*
 * Base class for home-page floors shown as RecyclerView items. It holds the context, the floor's
 * HomeModule data, an inflater, the click listener and the inflated itemView. Subclasses call
 * inflateItem or setItemView in onCreateViewHolder and then applyItemHeight, so the optional fixed
 * height can be applied once itemView exists. ModuleType maps numeric floor codes to enum
 * constants. OnModuleClickListener is how floors pass link clicks, goods clicks and exposures to
 * the host. Shared helpers load and clear images and build a gradient background.
 */
package com.rt.market.fresh.home.floor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import lib.core.adapter.RecyclerItem;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

import java.util.Map;

public abstract class BaseHomeModule extends RecyclerItem {

    /**
     * 自动切换的时间周期
     */
    public static final long AUTO_PLAY_INTERVAL = 3 * 1000;

    /**
     * 定义的楼层View类型，通过定义的类型获取对应的楼层MODULE
     */
    public enum ModuleType {
        UNKNOWN(0),//未匹配到类型时返回

        HOME_TITLE_FLOOR(41),
        HOME_FOOTER_FLOOR(42),
        HOME_SPLIT_BAR(43),
        HOME_TITLE_HOT_REC_FLOOR(22), //热销推荐

        HOME_TOP_BANNER(1),//顶部banner
        HOME_ICON_PAGE(2),//小按钮楼层
        HOME_SELECTIVE_2_2(3),//2*2甄选
        HOME_SELECTIVE_1_1(31),//1*1甄选
        HOME_HOT_RECOMMEND(32),//热销
        HOME_2_BIG_PIC(4),//左右大图楼层
        HOME_PIC_TEXT(5),//图文楼层
        HOME_STAMP_EXPLOSION(6),//上下模块楼层
        HOME_CATEGORY_FLOOR(7),//分层楼层
        HOME_THEME_PROMOTION(8),//主题促销
        HOME_RESIZABLE_BANNER(9),//banner
        HOME_DAY_PARTING(10), //限时抢购
        HOME_BROADCAST_NEWS(11), //快报新闻
        HOME_MANAGER_RECOMMEND(12), //商品货架（楼层，表格）
        HOME_NEW_RECOMMEND(13), //新品上架
        HOME_BRAND_POINT(14); //品牌

        /**
         * The numeric floor code, not the ordinal. Codes are neither contiguous nor in declaration
         * order, so compare with getCode() and not ordinal().
         */
        private final int code;

        ModuleType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * 在已知Type的情况下返回对应的枚举类型
         */
        public static ModuleType fromCode(int code) {
            // A linear scan over all constants. The codes are unique, so the first match is the
            // only one. An unmatched code, for example 99, gives UNKNOWN and never null.
            ModuleType[] types = values();
            for (ModuleType module : types) {
                if (module.getCode() == code) {
                    return module;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Callbacks a floor uses to report link clicks, goods clicks and link exposures. Tag, floorId
     * and params values are passed along exactly as each floor supplies them.
     */
    public interface OnModuleClickListener {

        public void onLinkClick(View itemView, String link, String tag);

        public void onLinkClickWithPosition(View itemView, String link, String tag, int position, String floorId);

        public void onLinkClickWithTag(View itemView, String link, String tag, String floorId);

        public void onGoodsClick(View itemView, HomeGoods goods, String tag, String floorId);

        public void onLinkClickWithParams(View itemView, String link, String fnTrack, Map params);

        public void onLinkClickWithPositionParams(View itemView, String link, String tag, int position, String floorId, Map params);

        public void onLinkExposure(View itemView, String link, String tag, int position, String floorId);

        public void onGoodsClickWithParams(View itemView, HomeGoods goods, String tag, String floorId, String dcbcTag, Map params);
    }

    public Context context;
    public HomeModule module;
    public LayoutInflater inflater;
    public OnModuleClickListener listener;
    public View itemView;

    /**
     * 是否固定高度
     */
    private boolean fixedHeight;

    /**
     * 如果固定高度，指定的高度（dp）
     */
    private float heightDp;

    /**
     * 如果固定高度，指定的高度（px），优先于dp的值
     */
    private float heightPx;

    /**
     * The inflater is created from the given context. itemView stays null until inflateItem or
     * setItemView is called.
     */
    public BaseHomeModule(Context context, HomeModule module, OnModuleClickListener listener) {
        this.context = context;
        this.module = module;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    protected void setItemView(View view) {
        itemView = view;
    }

    protected void inflateItem(int layoutResId, ViewGroup parent) {
        itemView = inflater.inflate(layoutResId, parent, false);
    }

    /**
     * Call this after inflateItem or setItemView. If itemView is still null, applyHeight does
     * nothing.
     */
    protected void applyItemHeight() {
        applyHeight(itemView);
    }

    protected void applyHeight(View view) {
        //指定高度
        if (fixedHeight && view != null) {
            // If neither height was set, the target stays 0 and a fixed-height view collapses to
            // zero height.
            int targetHeightPx = 0;
            if (heightDp > 0) {
                // Adding 0.5f before the int cast rounds to the nearest pixel; for example, 10.6px
                // becomes 11.
                targetHeightPx = (int) (dpToPx(heightDp) + 0.5f);
            }
            // The px value is checked after the dp value so it wins. The setters clear each other,
            // so at most one of the two is positive.
            if (heightPx > 0) {
                targetHeightPx = (int) heightPx;
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // This fallback, with MATCH_PARENT width, is used only when the view has no layout
            // params yet.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, targetHeightPx);
            }
            lp.height = targetHeightPx;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 加载图片
     */
    protected void loadImage(SimpleDraweeView imageView, String url) {
        // A null or empty URL leaves the current image as it is. Callers that need a blank image
        // call clearImage first.
        if (!EmptyUtils.isEmpty(url)) {
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(true)
                    .build());
        }
    }

    /**
     * 清除图片
     */
    protected void clearImage(SimpleDraweeView imageView) {
        // Floors call this before binding so that a recycled holder does not keep a stale picture
        // when the new data has no URL.
        imageView.setImageURI("");
    }

    public void setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setHeightDp(float heightDp) {
        // Clearing the px value lets the dp value take effect. setHeightPx clears dp the same way.
        this.heightDp = heightDp;
        this.heightPx = 0;
    }

    public void setHeightPx(float heightPx) {
        this.heightPx = heightPx;
        this.heightDp = 0;
    }

    /**
     * Returns 0 when the height was set in dp.
     */
    public float getHeightPx() {
        return heightPx;
    }

    protected float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 创建 Gradient Background
     */
    public static Drawable createGradientBackground(Context context, String startColor, String endColor) {
        // 0 marks a color that failed to parse. Color.parseColor throws on null or malformed
        // strings, and the catch only logs it. A parsed fully transparent black also equals 0 and
        // is treated as missing.
        int sColor = 0;
        int eColor = 0;
        try {
            sColor = Color.parseColor(startColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            eColor = Color.parseColor(endColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sColor == 0) {
            sColor = context.getResources().getColor(R.color.color_main);
        }
        // A missing end color gives a solid fill in the start color.
        if (eColor == 0) {
            eColor = sColor;
        }

        GradientDrawable stampDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{sColor, eColor}); // 从左至右渐变
        float radius = ConvertUtil.getInstance().dpToPx(context, 8);
        // The radii array holds x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the two right-hand corners get the 8dp rounding.
        stampDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});//左上、右上、右下、左下（四个圆角）

        return stampDrawable;
    }
}
