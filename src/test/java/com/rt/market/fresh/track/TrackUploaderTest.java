package com.rt.market.fresh.track;

import static com.rt.market.fresh.common.CommonTests.await;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.rt.market.fresh.application.AppContext;
import com.rt.market.fresh.application.AppPaths;
import com.rt.market.fresh.common.CommonTests;
import com.rt.market.fresh.stub.CommonStub;
import com.rt.market.fresh.track.bean.Track;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackUploaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String marker = "t" + System.nanoTime();

    private boolean received(String type, String col) {
        for (JSONObject log : CommonStub.appLogs()) {
            if (marker.equals(log.getString("col_pos_content")) && type.equals(log.getString("track_type"))
                    && col.equals(log.getString("page_col"))) {
                return true;
            }
        }
        return false;
    }

    /** 记一次页面浏览和一次点击，定时上传时整批送到后台 */
    @Test
    public void uploadsAPageViewAndAClick() throws Exception {
        CommonTests.serve();
        TrackHelper.recordTrack(new Track().setPage_id("15").setTrack_type("1").setPage_col("100084").setCol_pos_content(marker));
        TrackHelper.recordTrack(new Track().setPage_id("15").setTrack_type("2").setPage_col("100085").setCol_pos_content(marker));
        new TrackAlarmReceiver().onReceive(app, new Intent(app, TrackAlarmReceiver.class));
        await(() -> received("1", "100084") && received("2", "100085"));
    }

    /** 上传失败的打点缓存成文件，下次上传时补发 */
    @Test
    public void failedUploadIsKeptAndSentLater() throws Exception {
        String url = CommonTests.serve();
        final File dir = new File(AppPaths.cacheDirPath + "/track");
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        System.setProperty("actogo.server", "http://127.0.0.1:1");
        AppContext.setInstance(null);
        TrackHelper.recordTrack(new Track().setTrack_type("2").setPage_col("100166").setCol_pos_content(marker));
        TrackUploader.getInstance().upload();
        await(() -> {
            TrackUploader.getInstance().flush();
            return dir.list() != null && dir.list().length > 0;
        });

        System.setProperty("actogo.server", url);
        AppContext.setInstance(null);
        await(() -> {
            TrackUploader.getInstance().flush();
            new TrackAlarmReceiver().onReceive(app, new Intent(app, TrackAlarmReceiver.class));
            return received("2", "100166");
        });
    }
}
