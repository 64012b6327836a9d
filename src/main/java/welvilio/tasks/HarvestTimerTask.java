package welvilio.tasks;

import welvilio.lifecycle.ForegroundMonitor;

import com.welvilio.agent.android.Agent;

import java.util.TimerTask;

public final class HarvestTimerTask extends TimerTask {
    @Override
    public final void run() {
        if (!ForegroundMonitor.getInstance().isInBackground()) {
            if (Agent.getImpl().getHandler() != null) {
                Agent.getImpl().getHandler().sendEmptyMessage(5);
            }
        }
    }
}
