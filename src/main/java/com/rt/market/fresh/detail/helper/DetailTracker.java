package com.rt.market.fresh.detail.helper;

import android.app.Activity;

import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

/**
 * 商详相关页面的曝光埋点
 */
public class DetailTracker {

    public static void track(Activity activity) {
        Track track = new Track();
        track.setTrack_type("1").setPage_id("54").setCol_pos_content(activity.getClass().getSimpleName());
        TrackHelper.recordTrack(track);
    }
}
