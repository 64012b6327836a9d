/*
 * Shows a coupon dialog for a gift list and records that it was shown. create builds the dialog
 * through the constructor, which calls show at once, and then writes the coupon bomb time, period
 * and a show flag to Preferences. show sizes the window by coupon count and moves it up on short
 * screens. It wires the detail button to the coupon page or to login and the close button to
 * dismiss, and attaches the caller's dismiss listener before the dialog appears.
 */
package com.rt.market.fresh.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.home.adapter.GiftCouponAdapter;
import com.rt.market.fresh.home.bean.NoviciateGift;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import lib.core.util.ConvertUtil;
import lib.core.util.DeviceInfo;
import lib.core.util.Preferences;

/**
 * 红包弹框
 */
public class RedPacketDialog {

    private Activity activity;
    private MaterialDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * 显示红包弹框，并保存弹出时间和周期
     * @param data 礼券列表及commonCouponBombTime、commonCouponBombPeriods
     * @param dismissListener 弹框关闭监听
     */
    public static RedPacketDialog create(Activity activity, NoviciateGift data, DialogInterface.OnDismissListener dismissListener) {
        RedPacketDialog dialog = new RedPacketDialog(activity, data, dismissListener);
        // Written after show has run, including when show caught an exception.
        Preferences.getInstance().applyString("app_coupon_bomb_time", String.valueOf(data.commonCouponBombTime));
        Preferences.getInstance().applyString("app_coupon_bomb_period", String.valueOf(data.commonCouponBombPeriods));
        Preferences.getInstance().applyInt("app_show_coupon_window",1);
        return dialog;
    }

    private RedPacketDialog(Activity activity, NoviciateGift data, DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;

        show(data);
    }

    public void show(NoviciateGift data) {
        try {
            // Closes a dialog this instance is still showing before a new one is built.
            dismiss();
            final FrameLayout view = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.view_home_dialog_red_packet, null);
            final ListView giftVoucherList = (ListView) view.findViewById(R.id.list_gift_voucher);
            final TextView btnSeeDetail = (TextView) view.findViewById(R.id.btn_see_detail);
            final View btnClose = view.findViewById(R.id.v_close_btn);
            btnSeeDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, RedPacketDialog.class);
                    dismiss();
                    // Logged-in users open the coupon page, and others go to login with a refresh
                    // URL in the bundle; the track record is sent in both cases.
                    if (UserSession.getInstance().isLoggedIn()) {
                        CouponActivity.start(activity);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("REFRESHURL", "actogo://individualcenter?");
                        LoginActivity.launchWithBundle(activity,bundle);
                    }
                    Track track = new Track();
                    track.setTrack_type("2").setPage_id("3").setPage_col("104008");
                    TrackHelper.recordTrack(track);
                }
            });
            // 弹框高度（dp）随礼券数量变化
            int dialogHeight = 310;
            // An empty or one-coupon list keeps 310 dp. More than two coupons also fixes the list
            // at 160 dp inside a 383 dp window.
            if (data.couponsList.size() == 2) {
                dialogHeight = 370;
            } else if (data.couponsList.size() > 2) {
                dialogHeight = 383;
                giftVoucherList.getLayoutParams().height = ConvertUtil.getInstance().dpToPx(activity, 160);
            }

            float screenHeight = DeviceInfo.getInstance().getScreenHeight();
            // Half the dialog height plus 160 dp, minus half the screen height. At 3 px per dp
            // with 310 dp on a 1920 px screen, this gives 480 + 930 / 2 - 960 = -15, so lp.y
            // becomes -15; a positive result leaves the window at its default position.
            int heightOffset = (int) (ConvertUtil.getInstance().dpToPx(activity, 70 + 90) + ConvertUtil.getInstance().dpToPx(activity, dialogHeight) / 2 - screenHeight / 2.0F);

            giftVoucherList.setAdapter(new GiftCouponAdapter(activity, data.couponsList));

            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                    .cancelable(true)
                    .canceledOnTouchOutside(true)
                    .titleGravity(GravityEnum.CENTER)
                    .autoDismiss(false)
                    .customView(view, false)
                    .backgroundColor(activity.getResources().getColor(android.R.color.transparent))
                    .dividerColor(activity.getResources().getColor(android.R.color.transparent));

            // Uses build rather than show, so the dismiss listener and the window size, dim and
            // offset are all set before the dialog appears.
            dialog = builder.build();
            dialog.setOnDismissListener(dismissListener);
            Window window = dialog.getWindow();
            if (window != null) {
                // 弹框宽高（dp）、背景变暗程度与进出动画
                window.setLayout(ConvertUtil.getInstance().dpToPx(activity, 278), ConvertUtil.getInstance().dpToPx(activity, dialogHeight));
                window.setDimAmount(0.5f);
                window.setWindowAnimations(R.style.HomeFloatingDialogAnimation);
            }
            if (window != null && heightOffset < 0) {
                // 偏移量为负时将弹框上移
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y = heightOffset;
                window.setAttributes(lp);
            }

            dialog.show();

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, RedPacketDialog.class);
                    dismiss();
                }
            });
        } catch (Exception ex) {
            // A failure above, such as a null coupon list, is only printed, and if it happens
            // before show no dialog appears.
            ex.printStackTrace();
        }
    }

    /**
     * Ignores a missing or already closed dialog, so it can be called repeatedly.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
