/*
 * Shows the signed-in member's card with a transparent, edge-to-edge status and navigation bar: a
 * barcode and the card number, a picture, a rights description, and an explain icon that opens a
 * web page. Loading data sends one card-info request. Its success callback stores the returned
 * bean in cardBean and fills the views. The explain click reads cardBean, so that click does
 * nothing until a non-empty response has arrived. Back just finishes the activity, and a page-view
 * track is recorded when the views are set up.
 */
package com.rt.market.fresh.center.activity;

import android.support.v4.util.ArrayMap;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.google.zxing.BarcodeFormat;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.center.BarcodeGenerator;
import com.rt.market.fresh.center.bean.VipCardBindBean;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.view.loading.LoadingManager;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.ApiCallback;
import lib.core.util.DensityUtil;
import lib.core.util.ObjectUtils;
import lib.core.util.ToastUtils;

/**
 * 会员卡
 */
public class AuMemberCardActivity extends BaseSearchActivity implements View.OnClickListener {

    private ImageView backView;
    private ImageView explainView;

    private ImageView barcodeView;
    private TextView cardNoText;

    private android.widget.TextView descText;
    private com.facebook.drawee.view.SimpleDraweeView picView;

    private VipCardBindBean cardBean;

    public static void start(Context context) {

        Intent intent = new Intent(context, AuMemberCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * requestFeature must be called before any content is set on the window. On Lollipop and
     * later, translucent bars are cleared, the layout is drawn under the status and navigation
     * bars, and their backgrounds are painted transparent.
     */
    @Override protected void preCreate(Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_member_card_au;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Sets the refresh flag on the AppConfig singleton to false.
        AppConfig.getInstance().setRefreshEnabled(false);
        backView = (ImageView) findViewById(R.id.back_member);
        backView.setOnClickListener(this);

        explainView = (ImageView) findViewById(R.id.iv_explain);
        explainView.setOnClickListener(this);

        barcodeView = (ImageView) findViewById(R.id.img_barcode_vipcard);
        cardNoText = (TextView) findViewById(R.id.tv_barcode_vipcard);
        picView = (SimpleDraweeView) findViewById(R.id.iv_pic);
        descText = (TextView) findViewById(R.id.tv_desc);

        Track track = new Track();
        // Page-view track for page 83 carrying the member id. The column position is "2" when the
        // member status is "1" and "1" for any other status, including null, because the literal
        // is compared first.
        track.setTrack_type("1").setPage_id("83").setPage_col("").setCol_pos_content(AppConfig.getInstance().getMemberId());
        if ("1".equals(AppConfig.getInstance().getMemberStatus())) {
            track.setCol_position("2");
        } else {
            track.setCol_position("1");
        }
        TrackHelper.recordTrack(track);
    }

    @Override protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestCardInfo();
    }

    private void requestCardInfo() {

        // The request has an empty parameter map and is tagged with this activity, and the
        // response is parsed into VipCardBindBean.
        ApiRequest.Builder builder = new ApiRequest.Builder(AppContext.getInstance().wirelessAPI.memCardMemberCardInfo);
        ArrayMap<String, Object> params = new ArrayMap<>();
        builder.setParams(params);
        builder.setTag(this);
        builder.setResponseClass(VipCardBindBean.class);
        builder.setCallback(new ApiCallback<VipCardBindBean>() {
            @Override
            public void onRequestStart(int taskId) {
                super.onRequestStart(taskId);
                // The loading indicator is shown at request start and dismissed in
                // onResponseFinish rather than in onSucceed or onFailed.
                LoadingManager.getInstance().show(AuMemberCardActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int taskId) {
                super.onResponseFinish(taskId);
                LoadingManager.getInstance().dismiss(AuMemberCardActivity.this, false);
            }

            @Override
            public void onSucceed(int taskId, VipCardBindBean data) {

                super.onSucceed(taskId, data);
                // An empty response is ignored and leaves cardBean unchanged. The views are filled
                // only when showCardNo is non-empty, so a bean without a card number still enables
                // the explain link but shows no image or description.
                if (!ObjectUtils.isEmpty(data)) {
                    cardBean = data;
                    if(!ObjectUtils.isEmpty(cardBean.showCardNo)){
                        cardNoText.setText(cardBean.showCardNo);
                        // Encodes the visible card number as a CODE_128 barcode sized 184 by 62
                        // dp, converted to pixels for this device.
                        barcodeView.setImageBitmap(BarcodeGenerator.createBarcode(AuMemberCardActivity.this,cardBean.showCardNo,DensityUtil.getInstance().dp2px(AuMemberCardActivity.this,184f),DensityUtil.getInstance().dp2px(AuMemberCardActivity.this,62f),false, BarcodeFormat.CODE_128));

                        picView.setImageURI(cardBean.img);
                        descText.setText(cardBean.anchanRightsDesc);
                    }
                }
            }

            @Override
            public void onFailed(int taskId, int errorType, String errorDesc, VipCardBindBean error) {

                super.onFailed(taskId, errorType, errorDesc, error);
                // A failure only shows the error text, and the views keep whatever they already
                // showed.
                ToastUtils.show(errorDesc);
            }
        });
        builder.build().execute();
    }

    @Override public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_member:
                finish();
                break;
            case R.id.iv_explain:
                // cardBean is null until a successful response, so taps before that are ignored.
                // The web page receives the bean's url under the "URL" extra.
                if (!ObjectUtils.isEmpty(cardBean)) {
                    Intent intent = new Intent(this, FMWebActivity.class);
                    intent.putExtra("URL", cardBean.url);
                    startActivity(intent);
                }
                break;
        }
    }
}
