/*
 * Payment-success page for one order id. loadData fires two independent requests. One fetches the
 * order detail, whose callback fills status, consignee, price and operation buttons and shows
 * recommended goods. Unless sharing is disabled in AppConfig, the other fetches share info, which
 * can pop up a share dialog. Operation buttons are built at runtime from server-supplied colours
 * and text, tagged with their type, and routed through onClick. Back goes to the home tab, and
 * tracking events are recorded on page view, share-dialog display and button clicks.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.common.view.BigDataBinder;
import com.rt.market.fresh.common.view.text.PriceFormatter;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.bean.FMNetPaySuccess;
import com.rt.market.fresh.order.bean.FMNetPaySuccessShare;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.view.ShareDialog;
import com.rt.market.fresh.order.net.PaymentRequest;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.callback2.ResponseCallback;
import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;

/**
 * @category 支付成功
 */
@Instrumented
public class PaymentSuccessActivity extends AccountOutActivity implements View.OnClickListener {

    /**
     * Intent key used by both launch and parseIntent; changing one without the other loses the
     * order id.
     */
    private static final String EXTRA_ORDER_ID = "order_id";

    private TextView statusText;
    private TextView tipText;
    private TextView consigneeNameText;
    private TextView consigneeTelText;
    private TextView consigneeAddressText;
    private TextView priceText;
    private TextView realPayText;
    private LinearLayout buttonContainer;
    private LinearLayout goodsContainer;

    private String orderId;

    public static void launch(Activity activity, String orderId) {
        Intent intent = new Intent(activity, PaymentSuccessActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.payment_success_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_success;
    }

    @Override
    protected void initViews() {
        super.initViews();
        statusText = (TextView)findViewById(R.id.tv_order_status);
        tipText = (TextView)findViewById(R.id.tv_order_tip);
        consigneeNameText = (TextView)findViewById(R.id.tv_consignee_name);
        consigneeTelText = (TextView)findViewById(R.id.tv_consignee_tel);
        consigneeAddressText = (TextView)findViewById(R.id.tv_consignee_address);
        priceText = (TextView)findViewById(R.id.tv_order_price);
        realPayText = (TextView)findViewById(R.id.tv_real_pay);
        buttonContainer = (LinearLayout)findViewById(R.id.ll_btn);
        goodsContainer = (LinearLayout)findViewById(R.id.ll_big_data);

        // Records the page-view tracking event, with the order id as its content.
        Track track = new Track();
        track.setPage_id("20").setPage_col("100168").setCol_pos_content(orderId)
                .setTrack_type("1");
        TrackHelper.recordTrack(track);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadOrderDetail();
        // The order detail is always requested, while share info is requested only when AppConfig
        // does not disable sharing.
        if (!AppConfig.getInstance().isShareDisabled()) {
            loadShareInfo();
        }
    }

    private void loadOrderDetail() {
        PaymentRequest.getInstance().getPaySuccess(orderId, new ResponseCallback<FMNetPaySuccess>() {
            @Override
            public void onSucceed(int response, FMNetPaySuccess data) {
                super.onSucceed(response, data);
                // On a null body, both the binding and the goods strip are skipped; goods are
                // shown only when goodIds is non-empty.
                if (data != null) {
                    bindOrderInfo(data);
                    if (!EmptyUtils.isEmpty(data.goodIds)) {
                        showGoodsImages(data.goodIds);
                    }
                }
            }
        });
    }

    private void loadShareInfo() {
        PaymentRequest.getInstance().getShareInfo(orderId, new ResponseCallback<FMNetPaySuccessShare>() {
            @Override
            public void onSucceed(int response, final FMNetPaySuccessShare share) {
                super.onSucceed(response, share);
                // The share dialog appears only when isActive is exactly "1"; its display event is
                // tracked before the dialog opens.
                if ((share != null) && "1".equals(share.isActive)) {
                    Track track = new Track();
                    track.setPage_id("20").setPage_col("106016").setCol_pos_content(orderId)
                            .setTrack_type("6");
                    TrackHelper.recordTrack(track);
                    ShareDialog.show(PaymentSuccessActivity.this, share, orderId, new ShareDialog.ShareListener() {
                        @Override
                        public void onShare() {
                            // share is final so the listener can read it when tapped; a null info
                            // makes the share tap do nothing.
                            if (share.info != null) {
                                FMNetPaySuccessShare.ShareInfo info = share.info;
                                WXShareActivity.share(PaymentSuccessActivity.this,
                                        info.url, info.pic, info.title, info.info);
                            }
                        }
                    });
                }
            }
        });
    }

    private void showGoodsImages(ArrayList<String> ids) {
        // The callback toggles the strip: it is VISIBLE when refresh is true and GONE otherwise,
        // so an empty result takes no space.
        BigDataBinder binder = new BigDataBinder(this, 2);
        binder.bindContainer(goodsContainer);
        binder.bind(ids, new BigDataBinder.SkuCheckCallback() {
            @Override
            public void onChecked(boolean refresh) {
                goodsContainer.setVisibility(refresh ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    protected void back() {
        // Back opens the home tab instead of running the parent's back behaviour.
        MainActivity.startHomeTab(this);
    }

    private void bindOrderInfo(FMNetPaySuccess data) {
        if (data != null) {
            // Each section is filled only when its part of the response is present, so missing
            // parts leave those views as the layout set them.
            if (data.statusInfo != null) {
                statusText.setText(data.statusInfo.value);
                tipText.setText(data.statusInfo.notice);
            }

            if (data.userInfo != null) {
                consigneeNameText.setText(data.userInfo.name);
                consigneeNameText.getPaint().setFakeBoldText(true);
                consigneeTelText.setText(data.userInfo.mobile);
                consigneeAddressText.setText(data.userInfo.address);
            }

            // Only the first descInfo entry is used. Its key fills the order-price label, and its
            // value, prefixed with the currency symbol and a space, is the amount. For example,
            // symbol "¥" and value "25.80" give "¥ 25.80", which formatSpannable then styles with
            // colour 0xFFC7063B and the arguments 3 and 0.
            if (!EmptyUtils.isEmpty(data.descInfo) && !EmptyUtils.isEmpty(data.descInfo.get(0).value)) {
                priceText.setText(getString(R.string.payment_success_order_price, data.descInfo.get(0).key));

                PriceFormatter formatter = new PriceFormatter(this);
                String realPay = formatter.getCurrencySymbol() + " " + data.descInfo.get(0).value;
                realPayText.setText(formatter.formatSpannable(realPay, 0xFFC7063B, 3, 0));
            }

            if (!EmptyUtils.isEmpty(data.btns)) {
                addOperationButtons(data.btns);
            }
        }
    }

    private void addOperationButtons(ArrayList<OperationButton> btns) {
        // Old buttons are cleared first, so binding again does not add duplicates.
        buttonContainer.removeAllViews();
        int corner = ConvertUtil.getInstance().dpToPx(this, 5.0F);

        for (int i = 0; i < btns.size(); i ++) {
            OperationButton btn = btns.get(i);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(corner);
            // Colours arrive as strings; Color.parseColor throws IllegalArgumentException on a
            // value it cannot parse.
            drawable.setStroke(1, Color.parseColor(btn.edgeColor));
            drawable.setColor(Color.parseColor(btn.bgColor));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ConvertUtil.getInstance().dpToPx(this, 120.0F),
                    ConvertUtil.getInstance().dpToPx(this, 45.0F));
            // Each button is 120x45 dp, and every button after the first gets a 20 dp left margin;
            // for example, three buttons span 120*3 + 20*2 = 400 dp.
            if (i == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(ConvertUtil.getInstance().dpToPx(this, 20.0F), 0, 0, 0);
            }

            TextView btnView = new TextView(this);
            btnView.setLayoutParams(params);
            btnView.setGravity(Gravity.CENTER);
            btnView.setText(btn.value);
            btnView.setTextSize(16.0f);
            btnView.setTextColor(Color.parseColor(btn.textColor));
            btnView.setBackgroundDrawable(drawable);
            // The button type becomes the view tag, and onClick acts only when that tag is an
            // Integer.
            btnView.setTag(btn.type);
            btnView.setOnClickListener(this);
            buttonContainer.addView(btnView);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, PaymentSuccessActivity.this);
        // Only tags 6 and 7 do anything: 6 opens the order detail for orderId and 7 opens the home
        // tab, each followed by its own click tracking event; other types are ignored.
        if ((v.getTag() != null) && (v.getTag() instanceof Integer)) {
            switch ((Integer)v.getTag()) {
                case 6:
                    OrderDetailActivity.start(this, orderId);
                    Track track = new Track();
                    track.setPage_id("20").setPage_col("100117")
                            .setTrack_type("2");
                    TrackHelper.recordTrack(track);
                    break;

                case 7:
                    MainActivity.startHomeTab(this);
                    Track track2 = new Track();
                    track2.setPage_id("20").setPage_col("100118")
                            .setTrack_type("2");
                    TrackHelper.recordTrack(track2);
                    break;
            }
        }
    }

}
