/*
 * Receives callbacks from the push SDK and acts on two of them. A pass-through message is parsed
 * from JSON into a PushPayload, logged as a tracking record, and its ref is stored with a
 * boot-relative timestamp. Its url is then forwarded to MainActivity as the PAYLOAD extra. A new
 * client id is logged and handed to UserSession once the application context is ready. The
 * remaining callbacks are left empty.
 */
package com.rt.market.fresh.common.getui;

import com.alibaba.fastjson.JSON;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.common.bean.PushPayload;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashMap;

import lib.core.util.AppContext;
import lib.core.util.EmptyUtils;
import lib.core.util.LogUtil;
import lib.core.util.Preferences;

public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    // 接收到透传消息时回调
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // A null message or an empty payload ends the callback without starting any activity.
        if (gtTransmitMessage == null) {
            return;
        }
        byte[] payload = gtTransmitMessage.getPayload();
        if (EmptyUtils.isEmpty(payload)) {
            return;
        }

        // The raw payload text is the fallback extra: if JSON parsing throws, MainActivity
        // receives the whole text; once parsing succeeds, it receives the parsed url field
        // instead.
        String url = new String(payload);
        try {
            PushPayload payLoadBean = JSON.parseObject(new String(payload), PushPayload.class);
            url = payLoadBean.url;

            Track track = new Track();
            HashMap<String, String> remarks = new HashMap<>();
            remarks.put("link", payLoadBean.url);
            remarks.put("ref", payLoadBean.ref);
            remarks.put("message_text", "");
            // The empty message_text remark and the fixed type and page-column codes go into every
            // push-tracking record.
            track.setTrack_type("2").setPage_col("100166").setRemarks(remarks);
            TrackHelper.recordTrack(track);

            // elapsedRealtime counts from device boot, not wall-clock time, so readers can only
            // compare it with values taken in the same boot.
            Preferences.getInstance().applyString("TAG_REF_CONTENT", payLoadBean.ref);
            Preferences.getInstance().applyLong("TAG_REF_TIME", SystemClock.elapsedRealtime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent startMain = new Intent(context, MainActivity.class);
        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.putExtra("PAYLOAD", url);
        AppContext.getContext().startActivity(startMain);
    }

    // 接收到ClientID回调
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtil.e("GetUI", "onReceiveClientId:" + clientId);
        // Before the application context is ready, the id is only logged and not stored in
        // UserSession.
        if (com.rt.market.fresh.application.AppContext.isReady()) {
            UserSession.getInstance().setClientId(clientId);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }
}
