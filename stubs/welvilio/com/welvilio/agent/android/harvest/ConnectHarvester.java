/*
 * 代替：welvilio SDK 的 ConnectHarvester（原 SDK 未随应用带来）：与采集端的上传连接状态：是否在前台活动、
 * 是否有待上传的数据、服务器时间偏移，以及定时上传的计时器。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.AgentConfig;

public final class ConnectHarvester {
    private static volatile boolean background;
    private final ReportTimer dataTimer;
    private final DataCache dataCache;
    private volatile boolean active;
    private volatile long timeOffset;

    ConnectHarvester(ReportTimer dataTimer, DataCache dataCache) {
        this.dataTimer = dataTimer;
        this.dataCache = dataCache;
    }

    public static void setBackground(boolean isBackground) {
        background = isBackground;
    }

    public static boolean isBackground() {
        return background;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void reset() {
        timeOffset = 0L;
    }

    public boolean hasPendingData() {
        return dataCache.getSaved().size() > 0;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    public ReportTimer getDataTimer() {
        return dataTimer;
    }

    /** 退出时刻（相对探针启动，加服务器时间偏移） */
    public long getExitInfo() {
        return SystemClock.uptimeMillis() - AgentConfig.getInstance().getStartTime() + timeOffset;
    }
}
