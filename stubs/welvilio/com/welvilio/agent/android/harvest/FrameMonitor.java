/*
 * 代替：welvilio SDK 的 FrameMonitor（原 SDK 未随应用带来）：Choreographer 每帧回调，按帧间隔算出掉帧数。
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.view.Choreographer;

public final class FrameMonitor implements Choreographer.FrameCallback {
    private static final FrameMonitor instance = new FrameMonitor();
    private long lastFrameNanos;

    public static FrameMonitor getInstance() {
        return instance;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (lastFrameNanos > 0) {
            long frames = (frameTimeNanos - lastFrameNanos) / 16666667L;
            FrameStats.droppedFrames = (int) Math.min(60, Math.max(0, frames - 1));
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }
}
