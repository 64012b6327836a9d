/*
 * Only while the app is not in the background, this timer task sends message code 5 to the agent's
 * UI handler, if one exists.
 */
package welvilio.tasks;

import welvilio.foreground.ForegroundMonitor2;

import com.welvilio.agent.android.Agent;

import java.util.TimerTask;

public final class HarvestTimerTask extends TimerTask {
    @Override
    public final void run() {
        if (!ForegroundMonitor2.getInstance().isInBackground()) {
            if (Agent.getImpl().getUiHandler() != null) {
                Agent.getImpl().getUiHandler().sendEmptyMessage(5);
            }
        }
    }
}
