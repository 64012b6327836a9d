/*
 * 代替：welvilio SDK 的 TrailUtil（原 SDK 未随应用带来）：把点击、选中、翻页等操作记成一行行操作轨迹，
 * 崩溃时随崩溃日志一起上报（CrashLog.activityStream）。
 */
package welvilio.com.welvilio.agent.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import welvilio.com.welvilio.agent.android.harvest.crash.TrailEvent;

import java.util.LinkedList;

public final class TrailUtil {
    private static final TrailUtil instance = new TrailUtil();
    private static final int MAX_TRAIL = 50;
    private final LinkedList<String> trail = new LinkedList<String>();

    public static TrailUtil getInstance() {
        return instance;
    }

    /** 插桩处传来的是监听所在的类（X.class）或其对象 */
    public String describe(Object owner) {
        return owner == null ? "" : owner instanceof Class ? ((Class) owner).getName() : owner.getClass().getName();
    }

    /** 菜单项没有自己的 View 时，用当前页面的根 View */
    public View resolveView(Object item, Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).getWindow().getDecorView();
        }
        return null;
    }

    public void record(TrailEvent event, View view, boolean enterListener, String owner, Context context, long trailTime, String method) {
        String target = view == null ? "" : view.getClass().getSimpleName() + (view.getId() != View.NO_ID ? "#" + view.getId() : "");
        String line = trailTime + " " + event + " " + owner + " " + target + (method != null ? " " + method : "");
        synchronized (trail) {
            trail.add(line);
            if (trail.size() > MAX_TRAIL) {
                trail.removeFirst();
            }
        }
    }

    public String getTrail() {
        StringBuilder sb = new StringBuilder();
        synchronized (trail) {
            for (String line : trail) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
