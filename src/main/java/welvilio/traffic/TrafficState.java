/*
 * A static holder for the monitored uid, the byte-count baselines that TrafficSnapshot diffs
 * against, and a context. getContext returns the context stored here, or AgentCore's context when
 * that field is null.
 */
package welvilio.traffic;

import android.content.Context;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.common.ApHolder;
import welvilio.common.BaHolder;

public class TrafficState {
    public static int uid;
    public static long lastRxBytes;
    public static long lastTxBytes;
    public static Context context;
    public BaHolder baHolder;
    public static com.welvilio.sdk.proto.PBSDKData$WebviewCrash$Builder crashBuilder;
    public ApHolder apHolder;

    public static Context getContext() {
        Context context;
        context = TrafficState.context;
        context = ((context != null) ? context : AgentCore.getContext());
        return context;
    }
}
