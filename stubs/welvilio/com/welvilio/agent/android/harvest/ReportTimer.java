/*
 * 代替：welvilio SDK 的 ReportTimer（原 SDK 未随应用带来）：按间隔触发定时上传（HarvestTimerTask）。
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.tasks.HarvestTimerTask;

import java.util.Timer;

public final class ReportTimer {
    private Timer timer;
    private volatile boolean paused;
    private volatile boolean running;

    public synchronized void start(long intervalMs) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("Welvilio-ReportTimer", true);
        timer.scheduleAtFixedRate(new HarvestTimerTask(), intervalMs, intervalMs);
        running = true;
        paused = false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running && !paused;
    }

    public synchronized void shutdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }
}
