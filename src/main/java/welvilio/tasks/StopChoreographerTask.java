/*
 * Runs on a timer thread to unregister the frame monitor singleton from the agent's shared
 * choreographer, and does nothing when no choreographer is stored.
 */
package welvilio.tasks;

import android.os.Looper;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.com.welvilio.agent.android.harvest.FrameMonitor;
import welvilio.log.Logger;

import java.util.TimerTask;

public final class StopChoreographerTask extends TimerTask {
    private Logger logger;

    public StopChoreographerTask(Logger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        try {
            if (AgentCore.choreographer != null) {
                // A timer thread has no looper of its own, so one is prepared before the
                // choreographer is touched.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                AgentCore.choreographer.removeFrameCallback(FrameMonitor.getInstance());
            }
        } catch (Exception exception) {
            logger.info("StopChoreographerTask Exception:" + exception.toString());
        }
    }
}
