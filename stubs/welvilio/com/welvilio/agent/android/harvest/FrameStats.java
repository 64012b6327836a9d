/*
 * 代替：welvilio SDK 的 FrameStats（原 SDK 未随应用带来）：最近一帧的掉帧数。
 */
package welvilio.com.welvilio.agent.android.harvest;

public final class FrameStats {
    public static volatile int droppedFrames;
}
