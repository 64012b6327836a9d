package com.rt.market.fresh.home.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.rt.market.fresh.home.bean.NoviciateGift;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

/**
 * 新人礼包弹框（首页以外的入口）
 */
public class NoviciateGiftDialog {

    /**
     * @param from 入口，用于统计
     */
    public static void show(Activity activity, NoviciateGift data, String from, DialogInterface.OnDismissListener dismissListener) {
        NewUserGiftDialog.create(activity, data, dismissListener);
        Track track = new Track();
        track.setTrack_type("6").setPage_id("3").setCol_pos_content(from);
        TrackHelper.recordTrack(track);
    }
}
