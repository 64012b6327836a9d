/*
 * Turns the timer thread into a looper thread that drives frame callbacks: it prepares a looper,
 * registers the frame monitor with the shared choreographer, then loops.
 */
package welvilio.tasks;

import android.os.Looper;
import android.view.Choreographer;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.com.welvilio.agent.android.harvest.FrameMonitor;
import welvilio.log.Logger;

import java.util.TimerTask;

public final class StartChoreographerTask extends TimerTask {
    private Logger logger;

    public StartChoreographerTask(Logger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        try {
            // Choreographer.getInstance() needs a looper on the calling thread, so one is prepared
            // first.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            if (AgentCore.choreographer == null) {
                AgentCore.choreographer = Choreographer.getInstance();
            }
            AgentCore.choreographer.postFrameCallback(FrameMonitor.getInstance());
            // This blocks until the looper quits, so it keeps the timer thread busy.
            Looper.loop();
        } catch (Exception exception) {
            logger.info("StartChoreographerTask Exception:" + exception.toString());
        }
    }
}
