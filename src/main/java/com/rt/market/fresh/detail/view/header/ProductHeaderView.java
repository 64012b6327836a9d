/*
 * Fills the header of a product detail screen from a Merchandise object: an image carousel, the
 * title, the price, a delivery note, an optional block of extra rows (promotions, coupons, spec,
 * properties, freight) and a recommendation strip. bindViews must run first with the inflated
 * root, because every bind step writes through the view fields it sets. showMerchandise runs the
 * bind steps in a fixed order. The has* flags are shared state that each step sets, and later
 * steps read hasAnyExtra to decide whether to show a divider above their own row. Coupons can
 * arrive separately through showCoupons, which turns on the dividers of rows already bound, and
 * updateSpec rebinds only the spec row. Tag images load asynchronously, so some rows change again
 * after the bind call returns.
 */
package com.rt.market.fresh.detail.view.header;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.view.BigDataBinder;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.detail.activity.DetailCouponActivity;
import com.rt.market.fresh.detail.activity.ImageScanActivity;
import com.rt.market.fresh.detail.activity.PriceExplainActivity;
import com.rt.market.fresh.detail.activity.SpecActivity;
import com.rt.market.fresh.detail.adapter.CouponDoorsillAdapter;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.bean.GiftDetail;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.bean.ProcessSelect;
import com.rt.market.fresh.detail.bean.PromotionItem;
import com.rt.market.fresh.detail.bean.PropertyItem;
import com.rt.market.fresh.detail.fragment.DetailFragment;
import com.rt.market.fresh.detail.util.ImageLoader;
import com.rt.market.fresh.detail.view.AutoScrollViewPager;
import com.rt.market.fresh.detail.view.PageControlView;
import com.rt.market.fresh.detail.view.custom.CustomItemClickListener;
import com.rt.market.fresh.detail.view.custom.CustomListView;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.callback2.BitmapListener;
import lib.core.util.AppContext;
import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.EmptyUtils;

public class ProductHeaderView {
    /**
     * Flags for which optional rows have been bound. hasAnyExtra is set by whichever row binds
     * first, so that row keeps its divider hidden and every row bound after it shows one.
     */
    private boolean hasPromotion = false;
    private boolean hasCoupon    = false;
    private boolean hasSpec      = false;
    private boolean hasProperty  = false;
    private boolean hasFreight   = false;
    private boolean hasAnyExtra  = false;

    private DetailActivity    activity;
    private DetailFragment    fragment;
    private Context           context;
    private PriceFormatter    priceFormatter;
    private Merchandise       merchandise;
    /**
     * Last list handed to showCoupons or updateCoupons. Click handlers read this field at click
     * time, so a later update changes what the coupon page opens.
     */
    private ArrayList<CouponItem> coupons;
    private BigDataBinder     bigDataBinder;
    /**
     * Created only in showCoupons when the list is non-empty; updateCoupons writes through it when
     * fGoLogin is true.
     */
    private CouponDoorsillAdapter couponAdapter;

    public RelativeLayout            mainPictureLayout;
    public AutoScrollViewPager       carouselPager;
    public PageControlView           pageIndicator;
    public ImageView                 deliveryTomorrowIcon;
    public ImageView                 titleTagIcon;
    public TextView                  merTitleView;
    public TextView                  merSubTitleView;
    public TextView                  priceView;
    public TextView                  biasView;
    public TextView                  unitView;
    public TextView                  referenceView;
    public ImageView                 priceTagIcon;
    public LinearLayout              pricePerUnitRoot;
    public TextView                  pricePerUnitDesc;
    public ImageView                 pricePerUnitIcon;
    public View                      serviceTimeLine;
    public LinearLayout              serviceTimeRoot;
    public ImageView                 serviceTimeIcon;
    public TextView                  serviceTimeContent;
    public LinearLayout              subRoot;
    public RelativeLayout            promotionRoot;
    public TextView                  promotionLabel;
    public LinearLayout              promotionContent;
    public View                      couponSubLine;
    public LinearLayout              couponRoot;
    public CustomListView            couponListView;
    public ImageView                 couponArrow;
    public View                      specSubLine;
    public LinearLayout              specRoot;
    public TextView                  specLabel;
    public TextView                  specItem;
    public ImageView                 specArrow;
    public View                      propertySubLine;
    public LinearLayout              propertyContainer;
    public View                      freightSubLine;
    public LinearLayout              freightRoot;
    public TextView                  freightContent;
    public FrameLayout 				 bigDataRoot;

    /**
     * The casts require a DetailActivity and a DetailFragment; any other type throws
     * ClassCastException here. The application context is used for resources, dimension conversion
     * and some inflation.
     */
    public ProductHeaderView(Activity activity, Fragment fragment) {
        this.activity = (DetailActivity) activity;
        this.fragment = (DetailFragment) fragment;
        context = AppContext.getContext();
        priceFormatter = new PriceFormatter(context);
    }

    /**
     * Must be called before any other method, because every later method dereferences these
     * fields. Each field is looked up once by its ID in the given root.
     */
    public void bindViews(View root) {
        mainPictureLayout = (RelativeLayout) root.findViewById(R.id.rl_detail_main_picture);
        carouselPager = (AutoScrollViewPager) root.findViewById(R.id.asv_detail_main_carousel);
        pageIndicator = (PageControlView) root.findViewById(R.id.pcv_detail_main_indicator);
        deliveryTomorrowIcon = (ImageView) root.findViewById(R.id.iv_detail_main_delivery_tomorrow);
        titleTagIcon = (ImageView) root.findViewById(R.id.iv_detail_main_title_tag);
        merTitleView = (TextView) root.findViewById(R.id.tv_detail_main_mer_title);
        merSubTitleView = (TextView) root.findViewById(R.id.tv_detail_main_mer_sub_title);
        priceView = (TextView) root.findViewById(R.id.tv_detail_main_price);
        biasView = (TextView) root.findViewById(R.id.tv_detail_main_bias);
        unitView = (TextView) root.findViewById(R.id.tv_detail_main_unit);
        referenceView = (TextView) root.findViewById(R.id.tv_detail_main_reference);
        priceTagIcon = (ImageView) root.findViewById(R.id.iv_detail_main_price_tag);
        pricePerUnitRoot = (LinearLayout) root.findViewById(R.id.ll_detail_main_price_per_unit_root);
        pricePerUnitDesc = (TextView) root.findViewById(R.id.tv_detail_main_price_per_unit_desc);
        pricePerUnitIcon = (ImageView) root.findViewById(R.id.iv_detail_main_price_per_unit_icon);
        serviceTimeLine = root.findViewById(R.id.view_detail_service_time_line);
        serviceTimeRoot = (LinearLayout) root.findViewById(R.id.ll_detail_service_time_root);
        serviceTimeIcon = (ImageView) root.findViewById(R.id.iv_detail_service_time_icon);
        serviceTimeContent = (TextView) root.findViewById(R.id.tv_detail_service_time_content);
        subRoot = (LinearLayout) root.findViewById(R.id.ll_detail_sub_root);
        promotionRoot = (RelativeLayout) root.findViewById(R.id.ll_detail_promotion);
        promotionLabel = (TextView) root.findViewById(R.id.tv_detail_promotion_label);
        promotionContent = (LinearLayout) root.findViewById(R.id.ll_detail_promotion_content);
        couponSubLine = root.findViewById(R.id.view_detail_sub_line_coupon);
        couponRoot = (LinearLayout) root.findViewById(R.id.ll_detail_coupon);
        couponListView = (CustomListView) root.findViewById(R.id.clv_detail_coupon_content);
        couponArrow = (ImageView) root.findViewById(R.id.iv_detail_coupon_arrow);
        specSubLine = root.findViewById(R.id.view_detail_sub_line_spec);
        specRoot = (LinearLayout) root.findViewById(R.id.ll_detail_spec);
        specLabel = (TextView) root.findViewById(R.id.tv_detail_spec_label);
        specItem = (TextView) root.findViewById(R.id.tv_detail_spec_item);
        specArrow = (ImageView) root.findViewById(R.id.iv_detail_spec_arrow);
        propertySubLine = root.findViewById(R.id.view_detail_sub_line_property);
        propertyContainer = (LinearLayout) root.findViewById(R.id.ll_detail_property_container);
        freightSubLine = root.findViewById(R.id.view_detail_sub_line_freight);
        freightRoot = (LinearLayout) root.findViewById(R.id.ll_detail_freight);
        freightContent = (TextView) root.findViewById(R.id.tv_detail_freight_content);
        bigDataRoot = (FrameLayout) root.findViewById(R.id.fl_detail_big_data_root);

        // Sets the main picture area's height to the screen width in pixels, so with full-width
        // layout the picture area is square.
        ViewGroup.LayoutParams params = mainPictureLayout.getLayoutParams();
        params.height = (int) DeviceInfo.getInstance().getScreenWidth();
        mainPictureLayout.setLayoutParams(params);
        // The carousel is set to neither loop nor auto-scroll. The 2000 ms interval applies only
        // if auto-scroll is turned on later. Page changes are forwarded to the indicator so its
        // dots follow the pager.
        carouselPager.setInfiniteLoop(false);
        carouselPager.setInterval(2000);
        carouselPager.setStopScrollWhenTouch(true);
        carouselPager.setCanAutoScroll(false);
        carouselPager.setOnScreenChangeListener(pageIndicator);
    }

    /**
     * Null merchandise or null productDetail is ignored, leaving earlier content in place.
     * Promotion binds before spec, property and freight, and that order fixes which divider stays
     * hidden. For example, with no campaigns and saleType 1, spec binds while hasAnyExtra is false
     * and hides its divider; properties then bind with hasAnyExtra true and show theirs.
     */
    public void showMerchandise(Merchandise m) {
        if (m == null || m.productDetail == null) {
            return;
        }
        merchandise = m;


        bindPictures();
        bindTitle();
        bindPrice();
        bindServiceTime();
        bindPromotion();
        bindSpec();
        bindProperties();
        bindFreight();

        // Each bind step that finds data makes subRoot visible itself, so this line only covers
        // the case where none did.
        if (!hasAnyExtra) {
            subRoot.setVisibility(View.GONE);
        }

        bindBigData();
        
        // Coupons may have been delivered before the merchandise. Calling showCoupons again now,
        // with the has* flags set, shows the coupon row and the dividers of the rows bound above.
        if (!EmptyUtils.isEmpty(coupons)) {
            showCoupons(coupons);
        }

    }
    /**
     * Replaces the stored merchandise and rebinds only the spec row; the other rows keep what
     * showMerchandise drew from the earlier object. The spec divider follows the current
     * hasAnyExtra, which is already true if any row was bound before.
     */
    public void updateSpec(Merchandise m){
    	if (m == null || m.productDetail == null) {
            return;
        }
    	merchandise = m;
    	bindSpec();
    }
    /**
     * An empty or null picture list returns early, leaving the carousel, the indicator and the
     * delivery icon untouched.
     */
    private void bindPictures() {
        ArrayList<String> pictures = merchandise.productDetail.sm_pic_list;
        if (EmptyUtils.isEmpty(pictures)) {
            return;
        }

        carouselPager.setImageUrls(activity, pictures);
        int count = pictures.size();
        // With one picture the indicator is made INVISIBLE, so it keeps its space. With more, the
        // dots are cleared first so a repeated bind does not add a second set, then one dot is
        // built per picture.
        if (count == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.removeAllViews();
            pageIndicator.setupPages(
                    R.drawable.shape_detail_indicator_dot_focus,
                    R.drawable.shape_detail_indicator_dot_normal,
                    count);
            pageIndicator.setOnScreenChangeListener(new PageControlView.ScreenChangeListener() {
                @Override
                public void onPageSelected(int whichScreen) {

                }
            });
        }
        carouselPager.setImageClickListener(new AutoScrollViewPager.ImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // Reads the picture list from merchandise at click time, and position indexes into
                // that list.
                ImageScanActivity.start(activity, merchandise.productDetail.sm_pic_list, position);
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.self);
            }
        });

        // Only a sendStatus of exactly "1" shows the icon. TextUtils.equals treats null as
        // unequal, so a missing value hides it.
        if (TextUtils.equals("1", merchandise.productDetail.sendStatus)) {
            deliveryTomorrowIcon.setVisibility(View.VISIBLE);
        } else {
            deliveryTomorrowIcon.setVisibility(View.GONE);
        }
    }

    private void bindTitle() {
        String title = merchandise.productDetail.itName;
        EmptyUtils.isNotEmpty(title);
        merTitleView.setText(title);

        String subTitle = merchandise.productDetail.sellingPoint;
        if (!EmptyUtils.isEmpty(subTitle)) {
            merSubTitleView.setVisibility(View.VISIBLE);
            merSubTitleView.setText(subTitle);
        } else {
            merSubTitleView.setVisibility(View.GONE);
        }

        // The title text is set straight away. If a tag URL exists, the icon stays hidden until
        // its bitmap loads. The bitmap is then sized to the title's line height, and the title is
        // rewritten with leading spaces so the text starts 4 dp past the icon.
        String titleTagUrl = merchandise.productDetail.promotionTag;
        if (!EmptyUtils.isEmpty(titleTagUrl)) {
            titleTagIcon.setVisibility(View.GONE);
            ImageLoader.loadBitmap(titleTagUrl, new BitmapListener() {
                @Override
                public void onSucceed(int requestCode, Bitmap response) {
                    if (response != null) {
                        titleTagIcon.setVisibility(View.VISIBLE);
                        int bitmapWidth = fitBitmapToLine(response, titleTagIcon, merTitleView.getLineHeight());
                        appendIndentedText(bitmapWidth, merTitleView,
                                merchandise.productDetail.itName,
                                ConvertUtil.getInstance().dpToPx(activity, 4.0F));
                    }
                }
            });
        } else {
            titleTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * For saleType 3, priceDisplay goes through ImageLoader.isPriceText. If that returns true, it
     * is formatted as a currency price with its unit. Otherwise it is shown as plain text at the
     * fc_B size, with the bias and unit cleared. Any other saleType shows sm_price with the
     * currency sign. needsMargin stays true only in the plain-text case.
     */
    private void bindPrice() {
        boolean needsMargin = true;
        if (3 == merchandise.productDetail.saleType) {
            if (ImageLoader.isPriceText(merchandise.productDetail.priceDisplay)) {
                setPriceText(merchandise.productDetail.priceDisplay, false);
                unitView.setText(merchandise.productDetail.priceUnit);
                needsMargin = false;
            } else {
                setPriceText(merchandise.productDetail.priceDisplay, true);
                biasView.setText("");
                unitView.setText("");
            }
        } else {
            setPriceText(merchandise.productDetail.sm_price, false);
            unitView.setText(merchandise.productDetail.priceUnit);
            needsMargin = false;
        }

        // The string concatenation turns originPrice into a String whatever its declared type. The
        // empty check runs first, so a missing value hides the view rather than showing text.
        if (!EmptyUtils.isEmpty(merchandise.productDetail.originPrice)) {
            referenceView.setVisibility(View.VISIBLE);
            setStrikethroughText(referenceView, "" + merchandise.productDetail.originPrice);
        } else {
            referenceView.setVisibility(View.GONE);
        }

        // The price tag starts hidden and is shown only if its bitmap arrives non-null, so a
        // failed load leaves it hidden.
        priceTagIcon.setVisibility(View.GONE);
        String priceTagUrl = merchandise.productDetail.goodsTag;
        if (!EmptyUtils.isEmpty(priceTagUrl)) {
            // A final copy is needed so the listener can read it. When true, the icon gets a 5 dp
            // left margin and a 3 dp bottom margin, spacing it from the plain-text price.
            final boolean shouldMargin = needsMargin;
            ImageLoader.loadBitmap(priceTagUrl, new BitmapListener() {
                @Override
                public void onSucceed(int requestCode, Bitmap response) {
                    if (response != null) {
                        priceTagIcon.setVisibility(View.VISIBLE);
                        if (shouldMargin) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceTagIcon.getLayoutParams();
                            params.setMargins(ConvertUtil.getInstance().dpToPx(context, 5.0F), 0, 0, ConvertUtil.getInstance().dpToPx(context, 3.0F));
                            priceTagIcon.setLayoutParams(params);
                        }
                        // The tag's height is fitted to the unit text's line height, so it lines
                        // up with the unit rather than the larger price.
                        fitBitmapToLine(response, priceTagIcon, unitView.getLineHeight());
                    }
                }
            });
        }

        // When priceDesc is empty, this row's visibility is left as the layout defines it. When
        // present, tapping the row opens the price explanation screen.
        if (!EmptyUtils.isEmpty(merchandise.productDetail.priceDesc)) {
            pricePerUnitRoot.setVisibility(View.VISIBLE);
            pricePerUnitDesc.setText(merchandise.productDetail.priceDesc);
            pricePerUnitRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, ProductHeaderView.class);
                    PriceExplainActivity.start(activity);
                }
            });
        }
    }

    /**
     * Only shows the divider and row when a tip exists; otherwise their visibility is left as the
     * layout defines it.
     */
    private void bindServiceTime() {
        if (!EmptyUtils.isEmpty(merchandise.productDetail.sendTimeTip)) {
            serviceTimeLine.setVisibility(View.VISIBLE);
            serviceTimeRoot.setVisibility(View.VISIBLE);
            serviceTimeContent.setText(merchandise.productDetail.sendTimeTip);
        }
    }

    /**
     * Inflates one row per campaign into promotionContent, in list order. Each row shows the
     * campaign text, an optional tag image, an optional arrow with a click target, and up to three
     * gift thumbnails.
     */
    private void bindPromotion() {
        List<PromotionItem> promotions = merchandise.campList;
        if (EmptyUtils.isEmpty(promotions)) {
            promotionRoot.setVisibility(View.GONE);
            return;
        }
        promotionRoot.setVisibility(View.VISIBLE);
        subRoot.setVisibility(View.VISIBLE);
        hasPromotion = true;
        hasAnyExtra = true;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < promotions.size(); i++) {
            final PromotionItem promotion = promotions.get(i);
            // Inflating with the parent but without attaching gives the row
            // LinearLayout.LayoutParams from promotionContent, which the cast below relies on.
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view_detail_promotion_item, promotionContent, false);
            // Only the last row has its margins zeroed, so there is no gap below the final
            // campaign.
            if (i == promotions.size() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
            promotionContent.addView(layout);
            final TextView promoteText = (TextView) layout.findViewById(R.id.tv_detail_promotion_item_text);
            promoteText.setText(promotion.promote);
            // The tag loads asynchronously. Once it arrives, the campaign text is rewritten with
            // leading spaces so it starts 7 dp past the tag.
            if (!EmptyUtils.isEmpty(promotion.tagPic)) {
                final ImageView tagView = (ImageView) layout.findViewById(R.id.iv_detail_promotion_item_tag);
                ImageLoader.loadBitmap(promotion.tagPic, new BitmapListener() {
                    @Override
                    public void onSucceed(int requestCode, Bitmap response) {
                        if (response != null) {
                            tagView.setVisibility(View.VISIBLE);
                            int bitmapWidth = fitBitmapToLine(response, tagView, promoteText.getLineHeight());
                            appendIndentedText(bitmapWidth, promoteText,
                                    promotion.promote,
                                    ConvertUtil.getInstance().dpToPx(activity, 7.0F));
                        }
                    }
                });
            }
            ImageView arrowView = (ImageView) layout.findViewById(R.id.iv_detail_promotion_item_arrow);
            // Only rows with a campaign id get an arrow and a click handler. A click records a
            // track event carrying that id, then opens the marketing page for it. Rows without an
            // id are not clickable.
            if (!EmptyUtils.isEmpty(promotion.campId)) {
                arrowView.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ProductHeaderView.class);
                        Track track = new Track();
                    	track.setTrack_type("2").setPage_id("14").setPage_col("").
                    	setCol_pos_content(promotion.campId);
                        TrackHelper.recordTrack(track);

                        MarketingActivity.start(activity, promotion.campId);
                    }
                });
            }
            // At most three gifts are shown, because the loop stops at index 2. With five gifts,
            // only the first three fill pic0 to pic2 and the rest are ignored. Each thumbnail
            // click records a track event with the gift's goods number and opens that gift's
            // detail page.
            if (!EmptyUtils.isEmpty(promotion.giftList)) {
                SimpleDraweeView[] images = new SimpleDraweeView[3];
                images[0] = (SimpleDraweeView) layout.findViewById(R.id.iv_detail_promotion_item_pic0);
                images[1] = (SimpleDraweeView) layout.findViewById(R.id.iv_detail_promotion_item_pic1);
                images[2] = (SimpleDraweeView) layout.findViewById(R.id.iv_detail_promotion_item_pic2);
                for (int j = 0; j < promotion.giftList.size() && j <= 2; j++) {
                    final GiftDetail giftDetail = promotion.giftList.get(j);
                    images[j].setVisibility(View.VISIBLE);
                    images[j].setImageURI(giftDetail.sm_pic);
                    images[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             CrashTrail.getInstance().onClickEventEnter(v, ProductHeaderView.class);
                             Track track = new Track();
                         track.setTrack_type("2").setPage_id("14").setPage_col("").
                         setCol_pos_content(giftDetail.goodsNo);
                             TrackHelper.recordTrack(track);
                            DetailActivity.start(activity, giftDetail.goodsNo);
                        }
                    });
                }
            }
        }
    }

    /**
     * Scales the bitmap to a height 5 dp below the line height and keeps its aspect ratio. It
     * returns the resulting width, or 0 when the bitmap height or line height is not positive.
     * Example: a 60 px line with 5 dp = 15 px gives a fitHeight of 45. A 120x40 bitmap then gets a
     * width of 45 * 3 = 135. FIT_XY stretches the image to exactly those bounds.
     */
    private int fitBitmapToLine(Bitmap bitmap, ImageView imageView, float lineHeight) {
        int bitmapWidth;
        float bitmapH = bitmap.getHeight();
        float bitmapW = bitmap.getWidth();
        if (bitmapH > 0 && lineHeight > 0) {
            float fitHeight = lineHeight - ConvertUtil.getInstance().dpToPx(context, 5.0F);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            bitmapWidth = (int) (fitHeight * (bitmapW / bitmapH));
            layoutParams.width = bitmapWidth;
            layoutParams.height = (int) fitHeight;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
        } else {
            bitmapWidth = 0;
        }
        return bitmapWidth;
    }

    /**
     * Puts enough spaces in front of the text to cover bitmapWidth + margin, rounded up to whole
     * spaces. Example: width 135, margin 12, space width 10 gives ceil(14.7) = 15 spaces. A width
     * of 0 leaves the text unchanged. The division is done in float because measureText returns a
     * float.
     */
    private void appendIndentedText(int bitmapWidth, TextView textView, String text, int margin) {
        if (bitmapWidth > 0) {
            int indentSpaceSize = (int) Math.ceil((bitmapWidth + margin) / textView.getPaint().measureText(" "));
            StringBuilder indentSpace = new StringBuilder();
            for (int k = 0; k < indentSpaceSize; k++) {
                indentSpace.append(" ");
            }
            indentSpace.append(text);
            textView.setText(indentSpace.toString());
        }
    }

    /**
     * Only saleType 1 shows the spec row. Any other type hides the row and its divider and returns
     * without setting hasSpec or hasAnyExtra.
     */
    private void bindSpec() {
        if(merchandise.productDetail.saleType != 1) {
            specRoot.setVisibility(View.GONE);
            specSubLine.setVisibility(View.GONE);
            return;
        } else {
        	specRoot.setVisibility(View.VISIBLE);
            specSubLine.setVisibility(hasAnyExtra ? View.VISIBLE : View.GONE);
        }
        subRoot.setVisibility(View.VISIBLE);
        hasSpec = true;
        hasAnyExtra = true;
        // An empty specDesc leaves whatever text specItem already had, and the process description
        // below is appended to that text.
        if(!EmptyUtils.isEmpty(merchandise.productDetail.specDesc)){
            specItem.setText(merchandise.productDetail.specDesc);
        }
        // Appends the description of the first selected processing option through a formatted
        // string resource. If no option is selected, or its description is empty, nothing is
        // appended.
        if (merchandise.hasProcessService()) {
            String processDesc = null;
            for (ProcessSelect processSelect : merchandise.productDetail.dealManner) {
                if (!processSelect.selected) {
                    continue;
                }
                processDesc = processSelect.processDesc;
                break;
            }
            if (!EmptyUtils.isEmpty(processDesc)) {
                specItem.append(context.getResources().getString(R.string.detail_main_spec_content_weight_process, processDesc));
            }
        }
        specRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             CrashTrail.getInstance().onClickEventEnter(v, ProductHeaderView.class);
             // Opens the spec screen with request code 160, using the goods number read at click
             // time, then records a track event.
             SpecActivity.startForResult(0, activity, 160, merchandise.productDetail.goodsNo);
              Track track = new Track();
                track.setTrack_type("2").setPage_id("14").setPage_col("");
                TrackHelper.recordTrack(track);
            }
        });
    }

    /**
     * Clears the container first, so rebinding does not duplicate rows. A divider line is inflated
     * before every item except the first. Three properties, for example, give item, line, item,
     * line, item: five children.
     */
    private void bindProperties() {
        List<PropertyItem> properties = merchandise.productDetail.property;       
        if (EmptyUtils.isEmpty(properties)) {
            propertyContainer.setVisibility(View.GONE);
            propertySubLine.setVisibility(View.GONE);
            return;
        } else {
            propertyContainer.removeAllViews();
            propertyContainer.setVisibility(View.VISIBLE);
            propertySubLine.setVisibility(hasAnyExtra ? View.VISIBLE : View.GONE);
        }
        subRoot.setVisibility(View.VISIBLE);
        hasProperty = true;
        hasAnyExtra = true;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < properties.size(); i++) {
            if (i > 0) {
                View line = inflater.inflate(R.layout.view_detail_main_line, propertyContainer, false);
                propertyContainer.addView(line);
            }
            PropertyItem property = properties.get(i);
            View propertyView = inflater.inflate(R.layout.view_detail_property_item, propertyContainer, false);
            TextView name = (TextView) propertyView.findViewById(R.id.tv_detail_property_name);
            TextView value = (TextView) propertyView.findViewById(R.id.tv_detail_property_value);
            name.setText(property.name);
            value.setText(property.value);
            propertyContainer.addView(propertyView);
        }
    }

    /**
     * A freight text hides nothing else; it shows the row and sets the flags. Its divider follows
     * the same hasAnyExtra rule as the rows bound before it.
     */
    private void bindFreight() {
        if (EmptyUtils.isEmpty(merchandise.productDetail.freight)) {
            freightRoot.setVisibility(View.GONE);
            freightSubLine.setVisibility(View.GONE);
            return;
        } else {
            freightRoot.setVisibility(View.VISIBLE);
            freightSubLine.setVisibility(hasAnyExtra ? View.VISIBLE : View.GONE);
        }
        subRoot.setVisibility(View.VISIBLE);
        hasFreight = true;
        hasAnyExtra = true;
        freightContent.setText(merchandise.productDetail.freight);
    }

    /**
     * Stores the list even when it is empty. A non-empty list shows the coupon row as a single
     * line with 10 dp and 5 dp dividers, and builds a new adapter on each call. Both item taps and
     * row taps open the full coupon page.
     */
    public void showCoupons(ArrayList<CouponItem> couponItems) {
        coupons = couponItems;
        if (!EmptyUtils.isEmpty(couponItems)) {
            couponRoot.setVisibility(View.VISIBLE);
            hasCoupon = true;
            hasAnyExtra = true;
            couponListView.setMaxLines(1);
            couponListView.setDividerHeight(ConvertUtil.getInstance().dpToPx(context, 10.0F));
            couponListView.setDividerWidth(ConvertUtil.getInstance().dpToPx(context, 5.0F));
            couponAdapter = new CouponDoorsillAdapter(activity);
            couponListView.setAdapter(couponAdapter);
            couponAdapter.setCoupons(coupons);
            couponListView.setOnItemClickListener(new CustomItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    openCouponList(coupons);
                }
            });
            couponRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, ProductHeaderView.class);
                    openCouponList(coupons);
                }
            });
            // Turns on the dividers of rows already bound, including the first one, which its bind
            // step left hidden while hasAnyExtra was false. The coupon divider appears only when a
            // promotion row exists.
            if (hasPromotion) {
                couponSubLine.setVisibility(View.VISIBLE);
            }
            if (hasSpec) {
                specSubLine.setVisibility(View.VISIBLE);
            }
            if (hasProperty) {
                propertySubLine.setVisibility(View.VISIBLE);
            }
            if (hasFreight) {
                freightSubLine.setVisibility(View.VISIBLE);
            }
            subRoot.setVisibility(View.VISIBLE);
        } else {
            couponRoot.setVisibility(View.GONE);
            hasCoupon = false;
        }
    }

    /**
     * Always replaces the stored list. Only when fGoLogin is true does it push the list into the
     * adapter and refresh the visible coupons. Otherwise the row keeps showing the old items,
     * while taps open the new list. With fGoLogin true, showCoupons must already have run with a
     * non-empty list, because that is where the adapter is created.
     */
    public void updateCoupons(ArrayList<CouponItem> couponItems, boolean fGoLogin) {
        if (fGoLogin) {
            coupons = couponItems;
            couponAdapter.setCoupons(coupons);
        } else {
            coupons = couponItems;
        }
    }

    /**
     * Opens the coupon page with request code 161 for the current goods number and the given list,
     * then records a track event.
     */
    private void openCouponList(ArrayList<CouponItem> couponItems) {
        DetailCouponActivity.start(activity, merchandise.productDetail.goodsNo, couponItems, 161);
        Track track = new Track();
    	track.setTrack_type("2").setPage_id("14").setPage_col("");
        TrackHelper.recordTrack(track);
    }

    /**
     * Builds a new binder on each call and requests recommendations for the current goods number.
     * The container is set hidden here. The callback shows it only when SKUs exist, and an
     * add-to-cart image action plays the activity's cart animation from the tapped image.
     */
    private void bindBigData() {
    	bigDataBinder = new BigDataBinder(activity, 0);
    	bigDataBinder.bindContainer(bigDataRoot);
    	bigDataBinder.requestData(merchandise.productDetail.goodsNo, new BigDataBinder.SkuCheckCallback() {
            @Override
            public void onChecked(boolean hasSku) {
            	bigDataRoot.setVisibility(hasSku? View.VISIBLE:View.GONE);
            }
        });
    	bigDataBinder.setImageActionListener(new BigDataBinder.ImageActionListener() {
            @Override
            public void onImageAction(boolean addCart, ImageView start,String imgUrl) {
                if (addCart) {
                    activity.playAddCartAnim(start,imgUrl);
                }
            }
        });
    	bigDataRoot.setVisibility(View.GONE);
    }

    /**
     * With needExpand, the raw text is sized to the fc_B dimension over its whole length.
     * Otherwise the currency symbol is prefixed and the formatter builds a span in the main color.
     * Both branches end at the final setText.
     */
    private void setPriceText(String priceStr, boolean needExpand) {
        SpannableString span;
        Resources resources = context.getResources();
        if (needExpand) {
            span = new SpannableString(priceStr);
            span.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.fc_B)), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(span);
        } else {
            char currencySign = priceFormatter.getCurrencySymbol();
            span = priceFormatter.formatSpannable(currencySign + priceStr, resources.getColor(R.color.color_main), 1, 0);
        }
        priceView.setText(span);
    }

    /**
     * 获取主图地址
     */
    public String getCurrentPictureUrl() {
        // Returns an empty string when nothing has been shown or there are no pictures. Otherwise
        // the carousel's current page index is used directly as an index into sm_pic_list.
        if (merchandise == null || EmptyUtils.isEmpty(merchandise.productDetail.sm_pic_list))
            return "";

        return merchandise.productDetail.sm_pic_list.get(carouselPager.getCurrentItem());
    }

    /**
     * 设置带有删除线的文字
     * @param view 要设置的view
     * @param text 要设置的文字
     */
    private void setStrikethroughText(TextView view, String text) {
        // The span covers the whole text. SPAN_EXCLUSIVE_EXCLUSIVE keeps it from extending over
        // text inserted at either end.
        SpannableString span = new SpannableString(text);
        span.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
