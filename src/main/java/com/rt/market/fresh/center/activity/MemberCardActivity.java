/*
 * Drives the member card screen. Each onResume resets paging and requests card info. That response
 * decides which lower section to fill (a resized bottom image, a store promotion block fetched
 * next, or a paged grid of goods fetched next) and whether to ask for a new-member gift popup. All
 * requests share one ApiCallback, which tells responses apart by the integer request type passed
 * with each call. The goods grid pages through loadMore and hasMore, which share pageIndex with
 * the success and failure handlers. Clicks open web pages, barcode or binding screens, info
 * dialogs, or scroll the page back to the top.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.center.adapter.decoration.SpaceItemDecoration;
import com.rt.market.fresh.center.adapter.member.PrintedGoodsAdapter;
import com.rt.market.fresh.center.adapter.member.StoreActivityAdapter;
import com.rt.market.fresh.center.bean.MemberPromotionBean;
import com.rt.market.fresh.center.bean.VipCardBindBean;
import com.rt.market.fresh.center.bean.VipCardPrintedGoods;
import com.rt.market.fresh.center.callback.LoadMoreCallback;
import com.rt.market.fresh.center.api.VipCardApi;
import com.rt.market.fresh.center.view.FreeBindDialog;
import com.rt.market.fresh.center.view.ScrollViewExtend;
import com.rt.market.fresh.common.LocationManager;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.home.bean.HomePopupWindow;
import com.rt.market.fresh.home.bean.NoviciateGift;
import com.rt.market.fresh.home.view.NoviciateGiftDialog;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.DensityUtil;
import lib.core.util.LogUtil;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 会员卡首页
 */

public class MemberCardActivity extends BaseSearchActivity implements View.OnClickListener, LoadMoreCallback {
    /**
     * Request types are passed into each VipCardApi call and handed back to requestListener, which
     * branches on them, so the four values must stay distinct from each other.
     */
    private final static int TYPE_CARD_INFO = 1;
    private final static int TYPE_PRINTED_GOODS = 2;
    private final static int TYPE_POPUP = 3;
    private final static int TYPE_PROMOTION = 4;
    /**
     * Page size and 1-based page number for the printed goods request; onResume resets pageIndex
     * to 1, loadMore raises it, and a failed later page lowers it back.
     */
    private int pageSize = 15;
    private int pageIndex = 1;
    /**
     * Set once the gift dialog opens, so later card-info reloads during this activity's life do
     * not request the popup again.
     */
    private boolean hasShownGift = false;//已展示过新人礼物
    /**
     * True while a scroll-to-top from the top button or a scan result is in progress; the scroll
     * listener keeps the top button hidden until y reaches 0, which clears the flag.
     */
    private boolean topScrollRequested = false;

    private ScrollViewExtend scrollView;
    private ImageView backButton;
    private ImageView explainButton;
    private TextView changeVipCardText;
    private TextView bindTipText;
    private TextView unbindTipText;
    private TextView freeGetCardText;
    private TextView vipPriceText;
    private TextView vipActivityText;
    private TextView useCardText;
    private LinearLayout bindVipCardLayout;
    private LinearLayout unbindVipCardLayout;
    private RecyclerView printedGoodsList;
    private PrintedGoodsAdapter printedGoodsAdapter;
    private LinearLayout printedGoodsLayout;
    private RecyclerView storeActivityList;
    private StoreActivityAdapter storeActivityAdapter;
    private SimpleDraweeView picImage;
    private View noMoreDataLayout;
    private LinearLayout contentLayout;
    private ImageButton topButton;

    /**
     * Latest card-info response; it stays null until the first success, which is why click
     * handlers check it before reading its fields.
     */
    private VipCardBindBean vipCardBind;
    /**
     * Latest goods page response; its totalPageCount bounds both loadMore and hasMore.
     */
    private VipCardPrintedGoods printedGoods;
    /**
     * Created lazily on the first free-card click that needs it, then reused.
     */
    private FreeBindDialog freeBindDialog;

    /**
     * Page exposure event built in initViews; renderCardInfo sets its column position from the
     * bind state and records it on every card-info success.
     */
    private Track track;

    //门店会员卖场活动代码
    private LinearLayout promotionAndBusLayout;
    private SimpleDraweeView promotionImage;
    private SimpleDraweeView busImage;
    private TextView promotionTitleText;

    /**
     * Set by the promotion response; the promotion and bus image clicks read their link URLs from
     * it.
     */
    private MemberPromotionBean memberPromotion;

    //门店会员信息代码
    private MaterialDialog dialog;
    private TextView vipTitleText;
    private TextView rightsTitleText;
    private TextView rightsContentText;
    private TextView applyScopeTitleText;
    private TextView applyScopeContentText;
    private ImageView closeButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, MemberCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void preCreate(Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
        // requestFeature only takes effect before content is set, so this step has to stay in
        // preCreate ahead of layout inflation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // On API 21 and above content is drawn behind transparent status and navigation bars;
            // the translucent flags are cleared because setStatusBarColor needs
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and those flags unset.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_card;
    }

    @Override
    protected void initViews() {
        super.initViews();
        AppConfig.getInstance().setNeedRefresh(false);
        scrollView = (ScrollViewExtend) findViewById(R.id.scroll_view);
        backButton = (ImageView) findViewById(R.id.back_member);
        backButton.setOnClickListener(this);
        explainButton = (ImageView) findViewById(R.id.iv_explain);
        explainButton.setOnClickListener(this);
        bindVipCardLayout = (LinearLayout) findViewById(R.id.ll_bind_vipcard);
        unbindVipCardLayout = (LinearLayout) findViewById(R.id.ll_unbind_vipcard);
        changeVipCardText = (TextView) findViewById(R.id.tv_change_vipcard);
        changeVipCardText.setOnClickListener(this);
        bindTipText = (TextView) findViewById(R.id.tv_bind_tip);
        unbindTipText = (TextView) findViewById(R.id.tv_unbind_vipcard_tip);
        freeGetCardText = (TextView) findViewById(R.id.tv_free_get_card);
        freeGetCardText.setOnClickListener(this);
        vipPriceText = (TextView) findViewById(R.id.tv_vip_price);
        vipPriceText.setOnClickListener(this);
        vipActivityText = (TextView) findViewById(R.id.tv_vip_activity);
        vipActivityText.setOnClickListener(this);
        useCardText = (TextView) findViewById(R.id.tv_use_card);
        useCardText.setOnClickListener(this);
        promotionAndBusLayout = (LinearLayout) findViewById(R.id.ll_promotion_and_bus);
        promotionImage = (SimpleDraweeView) findViewById(R.id.img_promotion);
        promotionImage.setOnClickListener(this);
        busImage = (SimpleDraweeView) findViewById(R.id.img_bus);
        busImage.setOnClickListener(this);
        promotionTitleText = (TextView) findViewById(R.id.tv_promotion_title);
        storeActivityList = (RecyclerView) findViewById(R.id.rv_store_activity);
        storeActivityList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so this list moves with the outer ScrollViewExtend instead of
        // scrolling on its own; the goods grid below does the same.
        storeActivityList.setNestedScrollingEnabled(false);
        storeActivityAdapter = new StoreActivityAdapter(this);
        storeActivityList.setAdapter(storeActivityAdapter);
        printedGoodsLayout = (LinearLayout) findViewById(R.id.ll_printed_goods);
        printedGoodsList = (RecyclerView) findViewById(R.id.rv_printed_goods);
        noMoreDataLayout = findViewById(R.id.layout_no_more_data);
        // Three-column grid; the spacing decoration is given the same span count of 3 and a 9dp
        // gap converted to pixels, and the two must change together.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        printedGoodsList.setLayoutManager(layoutManager);

        final int spanSize = DensityUtil.getInstance().dp2px(this, 9.0F);
        printedGoodsList.addItemDecoration(new SpaceItemDecoration(3, spanSize, true));
        printedGoodsList.setHasFixedSize(true);
        printedGoodsList.setNestedScrollingEnabled(false);
        printedGoodsAdapter = new PrintedGoodsAdapter(this, this);
        printedGoodsList.setAdapter(printedGoodsAdapter);
        picImage = (SimpleDraweeView) findViewById(R.id.iv_pic);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        topButton = (ImageButton) findViewById(R.id.img_btn_top);
        topButton.setOnClickListener(this);
        // Shows the top button only while moving up or holding still away from the top, and only
        // when no scroll-to-top is running. Example: y going from 800 to 700 shows it, while 700
        // to 800 hides it; y at 0 hides it and clears topScrollRequested.
        scrollView.setScrollViewListener(new ScrollViewExtend.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if (y == 0) {
                    topButton.setVisibility(View.GONE);
                    topScrollRequested = false;
                } else if (y <= oldy && !topScrollRequested) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        });

        // Tracking ids are passed through as given; the current store id goes into the content
        // slot, and the column position is filled later by renderCardInfo.
        track = new Track();
        track.setTrack_type("1")
                .setPage_id("83")
                .setPage_col("114009")
                .setCol_pos_content(AppConfig.getInstance().getStoreId());
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // The base title bar is hidden; this layout has its own back button and explain icon.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts from page 1 and re-requests card info, which in turn may request
        // the promotion, the goods or the gift popup.
        pageIndex = 1;
        loadCardInfo();
    }

    private void loadCardInfo() {
        VipCardApi.getInstance().requestCardInfo(TYPE_CARD_INFO, requestListener);
    }

    private void loadPopup() {
        VipCardApi.getInstance().requestPopup(TYPE_POPUP, requestListener);
    }

    private void loadPrintedGoods() {
        VipCardApi.getInstance().requestPrintedGoods(TYPE_PRINTED_GOODS, pageSize, pageIndex, requestListener);
    }

    private void loadPromotion() {
        VipCardApi.getInstance().requestPromotion(TYPE_PROMOTION, requestListener);
    }

    /**
     * Shared by every request on this screen. The loading indicator is tied only to card-info
     * requests: it is shown on start and dismissed on finish, so the follow-up requests load
     * without it.
     */
    private ApiCallback requestListener = new ApiCallback() {
        @Override
        public void onRequestStart(int requestType) {
            super.onRequestStart(requestType);
            if (requestType == TYPE_CARD_INFO) {
                LoadingManager.getInstance().show(MemberCardActivity.this, 0);
            }
        }

        @Override
        public void onSucceed(int requestType, Object o) {
            super.onSucceed(requestType, o);
            // Empty responses are ignored for every request type, leaving the current views
            // unchanged.
            if (!ObjectUtils.isEmpty(o)) {
                if (requestType == TYPE_CARD_INFO) {
                    vipCardBind = (VipCardBindBean) o;
                    renderCardInfo();
                    //获取弹窗礼物信息
                    if (LocationManager.getInstance().hasLocation()) {
                        if (!hasShownGift && vipCardBind.isBind == 1) {
                            loadPopup();
                        }
                    }
                } else if(requestType == TYPE_PRINTED_GOODS) {
                    printedGoods = (VipCardPrintedGoods) o;
                    // An empty first page hides the whole goods section; a later page goes to the
                    // adapter with its page number, even when empty.
                    if (ObjectUtils.isEmpty(printedGoods.merchandise_list) && pageIndex == 1) {//没有数据
                        printedGoodsLayout.setVisibility(View.GONE);
                    } else {
                        printedGoodsLayout.setVisibility(View.VISIBLE);
                        printedGoodsAdapter.setData(printedGoods.merchandise_list, pageIndex);
                    }
                } else if (requestType == TYPE_POPUP) {
                    HomePopupWindow popupData = (HomePopupWindow) o;
                    // The gift dialog opens only when the popup has a newcomer gift with a
                    // non-empty coupon list.
                    if (!ObjectUtils.isEmpty(popupData)
                            && !ObjectUtils.isEmpty(popupData.noviciateGift)
                            && !ObjectUtils.isEmpty(popupData.noviciateGift.couponsList)) {
                        showNoviciateGift(popupData.noviciateGift);
                    }
                } else if (requestType == TYPE_PROMOTION) {
                    memberPromotion = (MemberPromotionBean) o;
                    // The promotion block is shown only when there is a latest store activity with
                    // non-empty content; otherwise the sections stay as they were.
                    if (!ObjectUtils.isEmpty(memberPromotion)
                            && !ObjectUtils.isEmpty(memberPromotion.storeLatestActivity)
                            && !ObjectUtils.isEmpty(memberPromotion.storeLatestActivity.contentList)) {
                        showPromotion();
                    }
                }
            }
        }

        @Override
        public void onFailed(int requestType, int httpStatusCode, String errorMessage) {
            super.onFailed(requestType, httpStatusCode, errorMessage);
            // Only a failed later goods page rolls pageIndex back, so the next loadMore asks for
            // the same page again. Example: page 3 fails, pageIndex returns to 2, and the next
            // loadMore requests 3 again. Every failure type shows its message.
            if (requestType == TYPE_PRINTED_GOODS && pageIndex > 1) {
                pageIndex--;
            }
            ToastUtils.show(errorMessage);
        }

        @Override
        public void onResponseFinish(int requestType) {
            super.onResponseFinish(requestType);
            if (requestType == TYPE_CARD_INFO) {
                LoadingManager.getInstance().dismiss(MemberCardActivity.this, false);
            }
        }
    };

    private void renderCardInfo() {
        // showType 1 shows the bottom image and hides the goods and promotion sections, but only
        // when a URL is present. 3 requests the promotion and 4 requests goods page pageIndex. Any
        // other value leaves the sections as they are.
        switch (vipCardBind.showType) {
            case 1:
                if (!ObjectUtils.isEmpty(vipCardBind.bottomImg)) {
                    printedGoodsLayout.setVisibility(View.GONE);
                    promotionAndBusLayout.setVisibility(View.GONE);
                    picImage.setVisibility(View.VISIBLE);
                    loadImage(picImage, vipCardBind.bottomImg);
                }
                break;
            case 3:
                loadPromotion();
                break;
            case 4:
                loadPrintedGoods();
                break;
            default:
                break;
        }

        // Bound and unbound layouts are exclusive and both show rightsDesc; the exposure track
        // records position 2 when bound and 1 otherwise.
        if (vipCardBind.isBind == 1) {
            track.setCol_position("2");
            unbindVipCardLayout.setVisibility(View.GONE);
            bindVipCardLayout.setVisibility(View.VISIBLE);
            bindTipText.setText(vipCardBind.rightsDesc);
        } else {
            unbindVipCardLayout.setVisibility(View.VISIBLE);
            bindVipCardLayout.setVisibility(View.GONE);
            track.setCol_position("1");
            unbindTipText.setText(vipCardBind.rightsDesc);
        }

        TrackHelper.recordTrack(track);
    }

    private void showPromotion() {
        // Reached only after a promotion response with content; the bottom image and goods
        // sections are hidden so only the promotion block shows.
        picImage.setVisibility(View.GONE);
        printedGoodsLayout.setVisibility(View.GONE);
        promotionAndBusLayout.setVisibility(View.VISIBLE);
        promotionImage.setImageURI(memberPromotion.salesPromotionImg);
        busImage.setImageURI(memberPromotion.busInquiryImg);
        promotionTitleText.setText(memberPromotion.storeLatestActivity.title);//标题
        storeActivityAdapter.setData(memberPromotion.storeLatestActivity.contentList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn_top:
                // The flag is set before scrolling so the listener keeps the top button hidden
                // during the upward scroll.
                topScrollRequested = true;
                scrollView.fullScroll(View.FOCUS_UP);
                break;
            case R.id.back_member:
                finish();
                break;
            case R.id.iv_explain:
                // Card info may not have loaded yet, and the explain page URL comes from it.
                if (!ObjectUtils.isEmpty(vipCardBind)) {
                    Intent intent = new Intent(this, FMWebActivity.class);
                    intent.putExtra("URL", vipCardBind.url);
                    startActivity(intent);
                }
                break;
            case R.id.tv_change_vipcard:
                // This local Track shadows the field for the rest of the switch, so later cases
                // assign to it without redeclaring, and the page exposure track is left untouched.
                Track track = new Track();
                track.setTrack_type("2")
                        .setPage_id("83")
                        .setPage_col("114011");
                TrackHelper.recordTrack(track);
                requestCameraPermission();
                break;
            case R.id.tv_use_card:
                track = new Track();
                track.setTrack_type("2")
                        .setPage_id("83")
                        .setPage_col("116008");
                TrackHelper.recordTrack(track);
                if (!ObjectUtils.isEmpty(vipCardBind)) {
                    BarcodeActivity.start(this, vipCardBind.showCardNo, vipCardBind.cardNumber);
                }
                break;
            case R.id.tv_free_get_card:
                track = new Track();
                track.setTrack_type("2")
                        .setPage_id("83")
                        .setPage_col("114010");
                TrackHelper.recordTrack(track);
                if (!ObjectUtils.isEmpty(vipCardBind)) {
                    // whitchProcess 1 opens the free-bind screen; any other value shows the reused
                    // free-bind dialog instead.
                    if (vipCardBind.whitchProcess == 1) {
                        FreeBindVipCardActivity.start(this, "from_member_card_info");
                    } else {
                        if (freeBindDialog == null) {
                            freeBindDialog = new FreeBindDialog(this);
                        }
                        freeBindDialog.showDialog();
                    }
                }
                break;
            case R.id.tv_vip_price:
                if (!ObjectUtils.isEmpty(vipCardBind)) {
                    // Both rights buttons share one dialog and differ only in which five card-info
                    // fields fill its texts.
                    showVipDialog(vipCardBind.memberPriceTitle1, vipCardBind.memberPriceTitle2, vipCardBind.memberPriceRights, vipCardBind.memberPriceTitle3, vipCardBind.memberPriceStore);
                }
                break;
            case R.id.tv_vip_activity:
                if (!ObjectUtils.isEmpty(vipCardBind)) {
                    showVipDialog(vipCardBind.title1, vipCardBind.title2, vipCardBind.memberRights, vipCardBind.title3, vipCardBind.memberStore);
                }
                break;
            case R.id.img_promotion:
                //促销
                track = new Track();
                track.setTrack_type("2")
                        .setPage_id("83")
                        .setPage_col("116009");
                // The column position stays unset when card info has not loaded; otherwise it
                // follows the bind state like the page exposure track.
                if (!ObjectUtils.isEmpty(vipCardBind)) {
                    if (vipCardBind.isBind == 1) {
                        track.setCol_position("2");
                    } else {
                        track.setCol_position("1");
                    }
                }
                TrackHelper.recordTrack(track);
                Intent intent = new Intent(this, FMWebActivity.class);
                intent.putExtra("URL", memberPromotion.salesPromotion);
                startActivity(intent);
                break;
            case R.id.img_bus:
                //巴士
                track = new Track();
                track.setTrack_type("2")
                        .setPage_id("83")
                        .setPage_col("116010");
                if (!ObjectUtils.isEmpty(vipCardBind)) {
                    if (vipCardBind.isBind == 1) {
                        track.setCol_position("2");
                    } else {
                        track.setCol_position("1");
                    }
                }
                TrackHelper.recordTrack(track);
                // Reuses the Intent local declared in the promotion case above, whose scope runs
                // to the end of the switch.
                intent = new Intent(this, FMWebActivity.class);
                intent.putExtra("URL", memberPromotion.busInquiry);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean loadMore() {
        // A next page is requested only when a goods page has loaded and pages remain. Example:
        // totalPageCount 3 and pageIndex 2 requests page 3 and returns true; at pageIndex 3 it
        // returns false with no request.
        if (printedGoods != null && pageIndex < printedGoods.totalPageCount) {
            pageIndex++;
            loadPrintedGoods();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMore() {
        // Uses the same test as loadMore and, as a side effect, hides the no-more-data footer
        // while pages remain and shows it otherwise, including before any goods page has loaded.
        if (printedGoods != null && pageIndex < printedGoods.totalPageCount) {
            noMoreDataLayout.setVisibility(View.GONE);
            return true;
        } else {
            noMoreDataLayout.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private void showVipDialog(String vipTitle, String rightsTitle, String rightsContent, String applyScopeTitle, String applyScopeContent) {
        // The first call inflates the view, keeps its text views and builds the dialog; later
        // calls only replace the five texts and show it again.
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_vipcard_store, null);
            vipTitleText = (TextView) view.findViewById(R.id.tv_vip_title);
            rightsTitleText = (TextView) view.findViewById(R.id.tv_rights_title);
            rightsContentText = (TextView) view.findViewById(R.id.tv_rights_content);
            applyScopeTitleText = (TextView) view.findViewById(R.id.tv_apply_scope_title);
            applyScopeContentText = (TextView) view.findViewById(R.id.tv_apply_scope_content);
            closeButton = (ImageView) view.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button dismisses only a dialog that is currently showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog = new MaterialDialog.Builder(MemberCardActivity.this)
                    .cancelable(true)
                    .canceledOnTouchOutside(true)
                    .autoDismiss(true)
                    .customView(view, false)
                    .backgroundColor(getResources().getColor(android.R.color.transparent))
                    .dividerColor(getResources().getColor(android.R.color.transparent))
                    .build();
        }
        vipTitleText.setText(vipTitle);
        rightsTitleText.setText(rightsTitle);
        rightsContentText.setText(rightsContent);
        applyScopeTitleText.setText(applyScopeTitle);
        applyScopeContentText.setText(applyScopeContent);
        dialog.show();
    }

    //新人礼物
    private void showNoviciateGift(NoviciateGift data) {
        // The dismiss listener does nothing; the gift is marked shown locally and through
        // markGiftShown right after opening, without waiting for the dialog to close.
        NoviciateGiftDialog.show(this, data, "from_member_card", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        hasShownGift = true;
        VipCardApi.getInstance().markGiftShown(requestListener);
        Track track = new Track();
        track.setTrack_type("6")
                .setPage_id("83")
                .setPage_col("114029");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            // Request code 2 is the one openScanCode passes to the scan screen. On success the
            // page scrolls to the top with the button suppressed and a bind success toast shows;
            // onResume then reloads card info.
            if(requestCode == 2) {
                topScrollRequested = true;
                scrollView.fullScroll(View.FOCUS_UP);
                ToastUtils.show(getString(R.string.memvip_free_bind_success));
            }
        }
    }

    /**
     * 图片加载监听
     */
    public void loadImage(final SimpleDraweeView imageView, String url){
        // Loads url through a Fresco controller whose listener sets the view height to the decoded
        // image's height once the final image arrives; an empty url leaves the view untouched.
        if (!ObjectUtils.isEmpty(url)) {
            BaseControllerListener controllerListener =
                    new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                @Nullable ImageInfo imageInfo,
                                @Nullable Animatable animatable) {
                            resizeImage(id, imageInfo, animatable);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                            logIntermediate(id, imageInfo);
                        }

                        public void resizeImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            if(imageInfo != null){
                                // The cast needs the view's parent to be a LinearLayout. The
                                // height is the raw pixel height, so a 1080x600 image makes a
                                // 600px tall view whatever the view's width.
                                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                // 获取图片基本属性
                                int fullImgHeight = imageInfo.getHeight();
                                imgParams.height = fullImgHeight;
                                imageView.setLayoutParams(imgParams);
                            }
                        }

                        public void logIntermediate(String id, @Nullable ImageInfo imageInfo) {
                            LogUtil.debug("MemberCardActivity", "Intermediate image received");
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    };

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse(url))
                    .build();
            imageView.setController(controller);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestListener = null;
    }

    @Override
    public void openScanCode(int screenId) {
        // Starts the scan screen with request code 2, the code onActivityResult checks for.
        ZBarScanVipCodeActivity.start(this, 2);
    }
}
