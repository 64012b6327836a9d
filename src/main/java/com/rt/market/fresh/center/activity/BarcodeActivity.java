/*
 * Full-screen page showing the member's codes: a QR code of the member id and an EAN-13 barcode of
 * darkCode, with code printed as text. The two strings come from the launching intent and the
 * member id from AppConfig. If any of the three is empty, the page goes back at once. Both bitmaps
 * are drawn on a ThreadPool worker and handed to the views through runOnUiThread. Screen
 * brightness is raised before the activity is created.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.google.zxing.BarcodeFormat;
import com.rt.market.fresh.base.BaseSearchActivity;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.center.BarcodeGenerator;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.executor.ThreadPool;
import lib.core.util.ObjectUtils;

public class BarcodeActivity extends BaseSearchActivity {

    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_DARK_CODE = "darkCode";
    private ImageView barcodeView;
    private ImageView qrcodeView;
    private TextView barcodeText;
    private Bitmap qrBitmap;
    private Bitmap barcodeBitmap;
    private String code;
    private String darkCode;
    private String memberId;

    public static void start(Context context, String code, String darkCode) {
        Intent intent = new Intent(context, BarcodeActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_DARK_CODE, darkCode);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // 204 of 255 becomes 204 × (1/255) = 0.8 in setScreenBrightness, and this is applied
        // before super.onCreate.
        setScreenBrightness(this, 204);//设置当前屏幕亮度值为80%显示
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // Without an intent the three fields stay null, which loadData then treats as empty.
        if (intent != null) {
            code = intent.getStringExtra(EXTRA_CODE);
            darkCode = intent.getStringExtra(EXTRA_DARK_CODE);
            memberId = AppConfig.getInstance().getMemberId();
        }
    }

    @Override protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_barcode;
    }

    @Override protected void initViews() {
        super.initViews();
        barcodeText = (TextView) findViewById(R.id.tvBarcode);
        barcodeView = (ImageView) findViewById(R.id.barcode);
        qrcodeView = (ImageView) findViewById(R.id.qrcode);
    }

    @Override protected void loadData() {
        super.loadData();
        // Checked before any drawing: back() is called and the method returns, so no bitmaps are
        // built and no page-view track is recorded.
        if (ObjectUtils.isEmpty(memberId) || ObjectUtils.isEmpty(code) || ObjectUtils.isEmpty(darkCode)) {
            back();
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override public void run() {
                // Runs on a worker thread. The QR code is 240x240 in black and the barcode 480x160
                // EAN-13, and both are stored in fields before the UI Runnable that reads them is
                // posted.
                qrBitmap = BarcodeGenerator.createQrCode(memberId, 240, 240, Color.BLACK);
                barcodeBitmap = BarcodeGenerator.createBarcode(darkCode, BarcodeFormat.EAN_13, 480, 160);
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        barcodeView.setImageBitmap(barcodeBitmap);
                        qrcodeView.setImageBitmap(qrBitmap);
                        barcodeText.setText(code);
                    }
                });
            }
        });
        Track track = new Track();
        track.setTrack_type("1").setPage_id("92").setPage_col("");
        TrackHelper.recordTrack(track);
    }

    //返回按钮
    public void onBack(View v) {
        back();
    }

    /**
     * 设置当前屏幕亮度
     *
     * @param activity
     * @param brightness 亮度（0-255）
     */
    private void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Maps 0–255 onto the 0–1 range of screenBrightness, for example 255 gives 1.0 and 204
        // gives 0.8. It affects only this activity's window.
        layoutParams.screenBrightness = brightness * (1f / 255f);
        activity.getWindow().setAttributes(layoutParams);
    }
}
