/*
 * Wraps an ActivityInfo built from the activity tracker and device info, and turns it into a
 * protobuf ActivityResult builder under a lock.
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.log.Logger;
import welvilio.log.Logs;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData$ActivityResult;
import com.welvilio.sdk.proto.PBSDKData$ActivityResult$Builder;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ActivityResultHolder {
    /**
     * Static, so builds are serialized across every holder instance, not only within one object.
     */
    private static Lock lock = new ReentrantLock();
    private Logger log = Logs.getLogger();
    private ActivityInfo activityInfo = null;

    public ActivityResultHolder(ActivityTracker activityTracker, DeviceInfo devInfo) {
        this.activityInfo = new ActivityInfo(activityTracker, devInfo);
    }

    public final ActivityInfo getActivityInfo() {
        return this.activityInfo;
    }

    /**
     * isQuit is passed through to ActivityInfo. If the conversion throws, the error is logged and
     * the builder is returned without an activity set, so callers get an empty result rather than
     * an exception.
     */
    public final PBSDKData$ActivityResult$Builder buildActivityResult(boolean isQuit) {
        lock.lock();
        PBSDKData$ActivityResult$Builder newBuilder = PBSDKData$ActivityResult.newBuilder();
        try {
            newBuilder.setActivity(this.activityInfo.getActivityInfoPB(isQuit));
        } catch (Exception e) {
            this.log.error("BRSDK-AR", e);
            return newBuilder;
        } finally {
            lock.unlock();
        }
        return newBuilder;
    }
}
