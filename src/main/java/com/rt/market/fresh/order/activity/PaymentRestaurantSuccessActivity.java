/*
 * Shows the success screen after paying for a restaurant order. The order id and an optional
 * submit-or-order flag are read from the launching intent. On load it requests the payment result
 * and, unless sharing is disabled in the app config, the share info; both requests run
 * independently. The payment result fills the notice lines, the paid price, a banner image and a
 * help notice. The share info is kept for the banner's click handler. Back navigation opens the
 * food menu, and the progress text opens the order's progress.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.category.activity.FoodMenuActivity;
import com.rt.market.fresh.center.view.ScrollViewExtend;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.common.view.span.PriceSpanBuilder;
import com.rt.market.fresh.order.bean.FMNetPaySuccessShare;
import com.rt.market.fresh.order.bean.GetDinnerHelpBean;
import com.rt.market.fresh.order.bean.RestaurantPaySuccess;
import com.rt.market.fresh.order.api.OrderApi;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.net.BitmapCallback;
import lib.core.util.ObjectUtils;
import lib.core.util.ScreenUtil;

/**
 * 外卖支付成功页面
 */
public class PaymentRestaurantSuccessActivity extends BaseSearchActivity implements View.OnClickListener {

    /**
     * Extra keys used by both start overloads and read back in parseIntent, so a key change must
     * be made in both places.
     */
    private final static String EXTRA_ORDER_ID = "order_id";
    private final static String EXTRA_SUBMIT_OR_ORDER = "submit_or_order";
    private final static String EXTRA_TYPE = "type";
    private TextView orderPriceText,
            realPayText,
            progressText,
            tipsText,
            orderPriceTips,
            orderPriceTips2;

    private ImageView friendsImage;
    private ScrollViewExtend scrollView;

    private String orderId;
    /**
     * Stays null until the share request succeeds, and always null when sharing is disabled in the
     * config; onClick checks it before sharing.
     */
    private FMNetPaySuccessShare shareInfo;
    /**
     * Forwarded to the payment-success request; it is 0 when the screen was opened through the
     * overload without this argument.
     */
    private int submitOrOrder;

    /**
     * Launches without the submit-or-order extra, so parseIntent falls back to 0 for it.
     */
    public static void start(Activity context, String orderId) {
        Intent intent = new Intent(context, PaymentRestaurantSuccessActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    public static void start(Activity context, String orderId, int submitOrOrder) {
        Intent intent = new Intent(context, PaymentRestaurantSuccessActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_SUBMIT_OR_ORDER, submitOrOrder);
        context.startActivity(intent);
    }

    /**
     * 解析传值
     */
    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        // getIntExtra returns the default 0 when the extra is absent.
        submitOrOrder = intent.getIntExtra(EXTRA_SUBMIT_OR_ORDER, 0);
    }

    @Override
    protected void setupTitleBar(TitleBar mLib_titleBar) {
        super.setupTitleBar(mLib_titleBar);
        mLib_titleBar.setTitle(R.string.payment_success_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_food_success;
    }

    @Override
    protected void initViews() {
        super.initViews();
        scrollView = (ScrollViewExtend) findViewById(R.id.sv_content);
        scrollView.setScrollViewListener(new ScrollViewExtend.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                int m = scrollView.getHeight();
            }
        });
        friendsImage = (ImageView) findViewById(R.id.iv_friends);
        orderPriceText = (TextView) findViewById(R.id.tv_order_price);
        realPayText = (TextView) findViewById(R.id.tv_real_pay);
        progressText = (TextView) findViewById(R.id.tv_progress);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        orderPriceTips = (TextView) findViewById(R.id.tv_order_price_tips);
        orderPriceTips2 = (TextView) findViewById(R.id.tv_order_price_tips2);
        progressText.setOnClickListener(this);
        friendsImage.setOnClickListener(this);

        // Records the page-view track once per initViews, tagged with the order id that
        // parseIntent has already read.
        Track track = new Track();
        track.setPage_id("100").setPage_col("100168").setCol_pos_content(orderId)
                .setTrack_type("1");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadPaySuccess();

        // The payment request is always sent; the share request is skipped entirely when sharing
        // is disabled, which leaves shareInfo null.
        if (!AppConfig.getInstance().isShareDisabled()) {
            loadShareInfo();
        }
    }


    /**
     * 加载支付成功信息
     */
    private void loadPaySuccess() {
        OrderApi.getInstance().requestRestaurantPaySuccess(orderId, submitOrOrder, new ApiCallback<RestaurantPaySuccess>() {
            @Override
            public void onSucceed(int id, RestaurantPaySuccess result) {
                super.onSucceed(id, result);
                // A null result leaves every view at its layout defaults.
                if (result == null) {
                    return;
                }
                showPaySuccess(result);
            }
        });
    }

    /**
     * 加载朋友圈的信息
     */
    private void loadShareInfo() {

        OrderApi.getInstance().requestPaySuccessShare(orderId, new ApiCallback<FMNetPaySuccessShare>() {
            @Override
            public void onSucceed(int id, FMNetPaySuccessShare result) {
                super.onSucceed(id, result);
                // Assigned even when the result is null; onClick tolerates that case.
                shareInfo = result;
            }
        });
    }

    /**
     * 展示整个界面
     */
    private void showPaySuccess(RestaurantPaySuccess bean) {
        if (bean != null) {
            List<String> notices = bean.notices;

            // Shows at most two notices, each rendered from HTML; any entries after the second are
            // ignored. With one notice, only the second line is hidden. With none, both lines are
            // hidden.
            if (!ObjectUtils.isEmpty(notices)) {
                orderPriceTips.setText(Html.fromHtml(notices.get(0)));
                orderPriceTips.setVisibility(View.VISIBLE);
                if (notices.size() > 1) {
                    orderPriceTips2.setText(Html.fromHtml(notices.get(1)));
                    orderPriceTips2.setVisibility(View.VISIBLE);
                } else {
                    orderPriceTips2.setVisibility(View.GONE);
                }
            } else {
                orderPriceTips.setVisibility(View.GONE);
                orderPriceTips2.setVisibility(View.GONE);
            }

            // With an empty price, neither price text is changed and both keep whatever the layout
            // sets.
            if (!ObjectUtils.isEmpty(bean.price)) {
                orderPriceText.setText(getResources().getString(R.string.payment_success_actual_price));
                PriceSpanBuilder builder = new PriceSpanBuilder(this);
                // The displayed amount is the builder's price prefix, a space, then the server's
                // price string.
                realPayText.setText(builder.build(builder.getPricePrefix() + " " + bean.price, 0xFFC7063B, 3, 2));

            }
            // A missing banner hides the image. A banner whose url is empty reaches loadBanner,
            // which then does nothing, so the image keeps its layout visibility.
            if (!ObjectUtils.isEmpty(bean.banner)) {
                loadBanner(bean.banner.url);
            } else {
                friendsImage.setVisibility(View.GONE);
            }
            GetDinnerHelpBean helpBean = bean.get_dinner_help;
            // The help notice is only set when the bean is present; otherwise the tips text is
            // left unchanged.
            if (!ObjectUtils.isEmpty(helpBean)) {
                tipsText.setText(helpBean.notice);
            }
        }
    }

    /**
     * 加载banner
     */
    private void loadBanner(String adImageUrl) {
        // The image is made visible before the bitmap arrives, so it shows with its layout size
        // until the download finishes.
        if (!ObjectUtils.isEmpty(adImageUrl)) {
            friendsImage.setVisibility(View.VISIBLE);

            OrderApi.getInstance().loadBitmap(adImageUrl, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(int id, Bitmap result) {
                    super.onBitmapLoaded(id, result);
                    if (result != null) {
                        float w = result.getWidth();
                        float h = result.getHeight();
                        float screenW = ScreenUtil.getInstance().getScreenWidth();
                        float raF;
                        // The ratio is always the shorter side divided by the longer one, so it is
                        // at most 1. For example, a 1000x500 bitmap gives 0.5, and on a 1080-wide
                        // screen the image height becomes 540.
                        if (w > h) {
                            raF = h / w;
                        } else {
                            raF = w / h;
                        }
                        // The width fills the parent and the height is the screen width times the
                        // ratio, truncated to an int.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (screenW * raF));
                        friendsImage.setLayoutParams(params);
                        friendsImage.setImageBitmap(result);
                    }
                }
            });
        }
    }

    @Override
    protected void back() {
        // Back always opens the food menu rather than returning to the previous screen.
        FoodMenuActivity.start(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Records the click track, then opens the order progress for this order id.
            case R.id.tv_progress:
                Track track = new Track();
                track.setPage_id("100").setPage_col("119022").setCol_pos_content(orderId)
                        .setTrack_type("2");
                TrackHelper.recordTrack(track);

                OrderDetailActivity.startOrderProgress(this, orderId);

                break;
            case R.id.iv_friends:
                Track tr = new Track();
                tr.setPage_id("100").setPage_col("106017").setCol_pos_content(orderId)
                        .setTrack_type("2");
                TrackHelper.recordTrack(tr);
                // Sharing starts only when share info has loaded, its active flag equals "1" and
                // it has details; in any other case the click just records the track.
                if (shareInfo != null
                        && "1".equals(shareInfo.isActive)
                        && shareInfo.info != null) {
                    FMNetPaySuccessShare.ShareInfo data = shareInfo.info;
                    WXShareActivity.start(this, data.url, data.pic, data.title, data.info);
                }
                break;
            default:
                break;
        }
    }

}
