/*
 * Shows a post-payment share prompt built from a custom layout. The static show method creates an
 * instance, and the constructor stores its arguments and displays the dialog at once. When the
 * dialog appears, its show listener fills in the share count and binds the share button and close
 * area. Each click records a tracking event with its own column id and the caller's position
 * string, then dismisses the dialog. The share button also notifies the caller's listener.
 */
package com.rt.market.fresh.order.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.order.bean.FMNetPaySuccessShare;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

/**
 * Instances keep no dialog reference; the fields exist only so the click handlers built in
 * showDialog can read them.
 */
public class ShareDialog {
    private Context context;
    private FMNetPaySuccessShare share;
    private ShareListener listener;
    private String trackPosition;

    /**
     * Called only from the share button, after the dialog is dismissed; closing does not call it.
     */
    public interface ShareListener {
        /**
         * 分享
         */
        void onShare();
    }

    /**
     * The dialog is already on screen when this returns, because the constructor shows it.
     */
    public static ShareDialog show(Context context, FMNetPaySuccessShare share, String trackPosition, ShareListener listener) {
        return new ShareDialog(context, share, trackPosition, listener);
    }

    private ShareDialog(Context context, FMNetPaySuccessShare share, String trackPosition, ShareListener listener) {
        this.context = context;
        this.share = share;
        this.listener = listener;
        this.trackPosition = trackPosition;
        // Showing comes last so every field is set before the handlers capture them.
        showDialog();
    }

    private void showDialog() {
        // autoDismiss and the two cancel flags are set in this order; cancelable(false) comes
        // after the outside-touch setting.
        new MaterialDialog.Builder(context)
                .autoDismiss(true)
                .canceledOnTouchOutside(true)
                .customView(R.layout.dialog_pay_success_share, false)
                .cancelable(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // If the dialog is not a MaterialDialog or has no custom view, nothing is
                        // bound and the buttons do nothing.
                        if (dialog instanceof MaterialDialog) {
                            MaterialDialog finalDialog = (MaterialDialog) dialog;
                            View view = finalDialog.getCustomView();
                            if (view != null) {
                                TextView mTvShareCount = view.findViewById(R.id.tv_share_count);
                                TextView mTvShare = view.findViewById(R.id.tv_share);
                                FrameLayout mLayoutClose = view.findViewById(R.id.fl_close);

                                // The count is formatted into the string resource; share must not
                                // be null here.
                                mTvShareCount.setText(context.getString(R.string.payment_share_count, share.count));

                                mTvShare.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click is reported to CrashTrail before tracking and
                                        // dismissal.
                                        CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
                                        Track track = new Track();
                                        // Share clicks use column "106017" and close clicks use
                                        // "106018", both on page "20" with track type "2"; only
                                        // the column and the caller's position differ.
                                        track.setPage_id("20").setPage_col("106017").
                                                setCol_pos_content(trackPosition)
                                                .setTrack_type("2");
                                        TrackHelper.recordTrack(track);

                                        // The dialog is dismissed before the listener runs, and a
                                        // null listener is allowed.
                                        finalDialog.dismiss();
                                        if (listener != null)
                                            listener.onShare();
                                    }
                                });

                                mLayoutClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
                                        Track track = new Track();
                                        track.setPage_id("20").setPage_col("106018").
                                                setCol_pos_content(trackPosition)
                                                .setTrack_type("2");
                                        TrackHelper.recordTrack(track);
                                        // Closing only records its event and dismisses; the
                                        // listener is not called.
                                        finalDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                })
                .show();
    }
}
