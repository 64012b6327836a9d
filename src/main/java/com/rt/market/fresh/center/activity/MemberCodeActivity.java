/*
 * Shows a user's member QR code on a bright, title-less screen. start() launches it with an
 * optional Bundle, and parseIntent copies the avatar URL, name and guid extras into fields that
 * initViews then reads. initViews fills the avatar and name, falls back to the session guid when
 * none was passed, and hands UiHandler a Supplier that builds the QR bitmap into the shared
 * qrBitmap field and a Consumer that displays it. onResume records a page-view track event.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.QrCodeBitmaps;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.handler.UiHandler;
import lib.core.util.EmptyUtils;

/**
 * 会员码的详情
 */
@Instrumented
public class MemberCodeActivity extends AccountOutActivity {
    /**
     * Keys a caller puts in the Bundle given to start(); parseIntent reads them back.
     */
    public static final String EXTRA_USER_AVATAR = "user_avtar";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_GUID = "user_guid";
    private String avatarUrl = "";
    private String userName = "";
    private String userGuid = "";
    /**
     * Written by the Supplier and read by the Consumer; it stays null if QR creation throws,
     * leaving the view empty.
     */
    private Bitmap qrBitmap = null;
    public SimpleDraweeView avatarView;
    public TextView nameView;
    public ImageView backView;
    public SimpleDraweeView qrCodeView;


    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MemberCodeActivity.class);
        // A null bundle is allowed; the screen then opens without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_code;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent data) {
        super.parseIntent(savedInstanceState, data);
        // getStringExtra returns null for an absent key, so a missing extra replaces the
        // empty-string default with null.
        if (data != null) {
            avatarUrl = data.getStringExtra(EXTRA_USER_AVATAR);
            userName = data.getStringExtra(EXTRA_USER_NAME);
            userGuid = data.getStringExtra(EXTRA_USER_GUID);
        }
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // The layout's own back image takes over the title bar's role.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        avatarView = (SimpleDraweeView) findViewById(R.id.img_avatar_member);
        nameView = (TextView) findViewById(R.id.tv_username_member);
        backView = (ImageView) findViewById(R.id.back_member);
        qrCodeView = (SimpleDraweeView) findViewById(R.id.img_member_qrcode);
        avatarView.setImageURI(avatarUrl);
        nameView.setText(userName);
        // Without a passed guid, the code shows the logged-in user's own guid.
        if (EmptyUtils.isEmpty(userGuid)) {
            userGuid = UserSession.getInstance().getGuid();
        }
        UiHandler.getInstance().execute(new Supplier() {
            @Override
            public Object get() {
                try {
                    // Encodes the guid as a 360x360 bitmap with black modules; any exception is
                    // only printed.
                    qrBitmap = QrCodeBitmaps.createQrCode(userGuid,360,360,Color.BLACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The return value is unused; the Consumer reads qrBitmap directly instead.
                return null;
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) {
                // Guards the failure case above so a null bitmap is never set.
                if (qrBitmap != null) {
                    qrCodeView.setImageBitmap(qrBitmap);
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, MemberCodeActivity.class);
                finish();
            }
        });
        // 255 maps to a brightness of 1.0, which helps a scanner read the code.
        setWindowBrightness(this, 255);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        Track track = new Track();
        // The tracked content is the session guid, even when the QR code shows a guid passed in
        // extras.
        track.setPage_id("57").setTrack_type("1").setPage_col("106002").setCol_pos_content(UserSession.getInstance().getGuid());
        TrackHelper.recordTrack(track);
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    /**
     * 设置屏幕亮度
     * @param i 0-255
     */
    private void setWindowBrightness(Activity activity, int i) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Scales 0–255 linearly into 0.0–1.0; for example, 128 gives about 0.502.
        float value = Float.valueOf(i)*(1f/255f);
        lp.screenBrightness = value;
        activity.getWindow().setAttributes(lp);
    }
}
