/*
 * Records screen activities as start and end pairs and turns them into protobuf result builders.
 * startActivity opens one current entry, and endActivity closes it when the name matches and
 * appends it to a synchronized list. buildResults snapshots that list, pairs entries with the ones
 * before them, attaches device state and the quit flag, then drops all but the newest entry. The
 * singleton holds this state between calls, so an entry is reported only after it is ended, or
 * after a quitting buildResults closes it.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData$ActionActivity;
import com.welvilio.sdk.proto.PBSDKData$ActionActivity$Builder;
import com.welvilio.sdk.proto.PBSDKData$ActionActivityResult;
import com.welvilio.sdk.proto.PBSDKData$ActionActivityResult$Builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActionActivityHarvest {
    private static welvilio.log.Logger log = welvilio.log.Logs.getLogger();
    private static ActionActivityHarvest instance = null;
    /**
     * Closed entries in the order they ended; every access locks on the list itself, the same
     * monitor Collections.synchronizedList uses.
     */
    private List activities = Collections.synchronizedList(new ArrayList());
    /**
     * The one open entry; set only while it is null, and cleared when it is ended or closed on
     * quit.
     */
    private ActivityEntry currentActivity = null;
    /**
     * Grows with every entry handed off by buildResults and serves as the removeAll argument for
     * the live list.
     */
    private ArrayList finishedActivities = new ArrayList();

    private ActionActivityHarvest() {
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ActionActivityHarvest getInstance() {
        if (instance == null) {
            instance = new ActionActivityHarvest();
        }
        return instance;
    }

    /**
     * Copies id, name and both timestamps into a fresh ActionActivity builder; the entry itself is
     * left unchanged.
     */
    private static PBSDKData$ActionActivity$Builder toActivityProto(ActivityEntry entry) {
        PBSDKData$ActionActivity$Builder builder = PBSDKData$ActionActivity.newBuilder();
        builder.setActivityId(entry.activityId);
        builder.setActivityName(entry.activityName);
        builder.setStartTimeUs(entry.startTimeUs);
        builder.setEndTimeUs(entry.endTimeUs);
        return builder;
    }

    /**
     * Copies under the list's own lock so a concurrent add cannot interleave with addAll.
     */
    private static List copyList(List list) {
        synchronized (list) {
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(list);
            return arrayList;
        }
    }

    private static void addSynchronized(List list, ActivityEntry activityEntry) {
        synchronized (list) {
            list.add(activityEntry);
        }
    }

    public final ArrayList buildResults(boolean isQuit) {
        ArrayList results = new ArrayList();
        List snapshot = copyList(this.activities);
        // The open entry is closed here only when nothing is pending and the app is quitting. Its
        // end time is in microseconds since agent start: uptime 5,000 ms minus start 2,000 ms
        // gives 3,000,000.
        if (snapshot.size() <= 0 && isQuit && this.currentActivity != null) {
            this.currentActivity.endTimeUs = (SystemClock.uptimeMillis() - AgentConfig.getInstance().getStartUptime()) * 1000L;
            addSynchronized(this.activities, this.currentActivity);
            snapshot = copyList(this.activities);
            this.currentActivity = null;
        }
        int size = snapshot.size();
        // Skips the whole batch when the newest entry was already reported and marked finished.
        if (size > 0 && !((ActivityEntry) snapshot.get(size - 1)).finished) {
            // Walk backwards two entries at a time, pairing each entry with the one recorded before it
            for (int i = size - 1; i >= 0; i -= 2) {
                PBSDKData$ActionActivityResult$Builder builder = PBSDKData$ActionActivityResult.newBuilder();
                builder.setActionActivity(toActivityProto((ActivityEntry) snapshot.get(i)));
                if (AgentConfig.debugEnabled) {
                    log.info("ActionActivityResult { name='" + ((ActivityEntry) snapshot.get(i)).activityName + "' id='" + ((ActivityEntry) snapshot.get(i)).activityId
                            + "' start='" + ((ActivityEntry) snapshot.get(i)).startTimeUs + "' end='" + ((ActivityEntry) snapshot.get(i)).endTimeUs + "' }");
                }
                // With four entries, i=3 pairs with snapshot entry 2 and i=1 pairs with entry 0,
                // giving two results. With three entries, i=2 pairs with entry 1 and adds a
                // separate result for entry 0, then i=0 adds entry 0 again with no previous.
                int previousIndex = i - 1;
                if (previousIndex > 1) {
                    builder.setPreviousActionActivity(toActivityProto((ActivityEntry) snapshot.get(previousIndex)));
                    if (AgentConfig.debugEnabled) {
                        log.info("ActionActivityResult { name='" + ((ActivityEntry) snapshot.get(previousIndex)).activityName + "' id='"
                                + ((ActivityEntry) snapshot.get(previousIndex)).activityId + "' start='" + ((ActivityEntry) snapshot.get(previousIndex)).startTimeUs + "' end='"
                                + ((ActivityEntry) snapshot.get(previousIndex)).endTimeUs + "' }");
                    }
                } else if (previousIndex <= 1 && previousIndex >= 0) {
                    // Indexes 0 and 1 are read from the live list rather than the snapshot.
                    builder.setPreviousActionActivity(toActivityProto((ActivityEntry) this.activities.get(previousIndex)));
                    if (AgentConfig.debugEnabled) {
                        log.info("ActionActivityResult { name='" + ((ActivityEntry) snapshot.get(previousIndex)).activityName + "' id='"
                                + ((ActivityEntry) snapshot.get(previousIndex)).activityId + "' start='" + ((ActivityEntry) snapshot.get(previousIndex)).startTimeUs + "' end='"
                                + ((ActivityEntry) snapshot.get(previousIndex)).endTimeUs + "' }");
                    }
                    // True only when i is 2, so entry 0 gets its own result, added ahead of the
                    // result for entry 2.
                    if (--previousIndex == 0) {
                        PBSDKData$ActionActivityResult$Builder firstBuilder = PBSDKData$ActionActivityResult.newBuilder();
                        firstBuilder.setActionActivity(toActivityProto((ActivityEntry) this.activities.get(previousIndex)));
                        firstBuilder.setDeviceStateInfo(DeviceStateHarvester.getInstance().getDeviceState());
                        firstBuilder.setIsQuit(isQuit);
                        if (AgentConfig.debugEnabled) {
                            log.info("ActionActivityResult { name='" + ((ActivityEntry) snapshot.get(previousIndex)).activityName + "' id='"
                                    + ((ActivityEntry) snapshot.get(previousIndex)).activityId + "' start='" + ((ActivityEntry) snapshot.get(previousIndex)).startTimeUs + "' end='"
                                    + ((ActivityEntry) snapshot.get(previousIndex)).endTimeUs + "' }");
                        }
                        results.add(firstBuilder);
                    }
                }
                // Every result, paired or not, carries the current device state and the quit flag.
                builder.setDeviceStateInfo(DeviceStateHarvester.getInstance().getDeviceState());
                builder.setIsQuit(isQuit);
                results.add(builder);
            }
            // All but the newest entry are handed off and removed from the live list, which leaves
            // the newest at the front for the next call.
            for (int i = 0; i < snapshot.size() - 1; i++) {
                this.finishedActivities.add(snapshot.get(i));
            }
            List activityList = this.activities;
            ArrayList finished = this.finishedActivities;
            synchronized (activityList) {
                activityList.removeAll(finished);
            }
            ((ActivityEntry) snapshot.get(0)).finished = true;
        }
        return results;
    }

    public final void endActivity(long endTimeUs, String activityName) {
        ActivityEntry activityEntry = this.currentActivity;
        // Ignored when nothing is open or the name is null or empty.
        if (activityEntry == null || activityName == null || activityName.length() <= 0) {
            return;
        }
        // A different name is logged and the open entry stays current, so only an end with its own
        // name closes it.
        if (!activityName.equals(activityEntry.activityName)) {
            log.errorMessage(activityName + " != " + this.currentActivity.activityName);
            return;
        }
        this.currentActivity.endTimeUs = endTimeUs;
        // Appended in end order, which is the order buildResults pairs them in.
        addSynchronized(this.activities, this.currentActivity);
        this.currentActivity = null;
    }

    public final void startActivity(long startTimeUs, String id, String simpleClazzName) {
        ActivityEntry activityEntry = new ActivityEntry(this, (byte) 0);
        // A start becomes current only when nothing is open; a later start is filled in below but
        // is not stored anywhere.
        if (this.currentActivity == null && simpleClazzName != null && simpleClazzName.length() > 0) {
            this.currentActivity = activityEntry;
        }
        if (simpleClazzName == null || simpleClazzName.length() <= 0) {
            return;
        }
        // The fields are set after the entry is made current, on the same object, so the current
        // entry ends up complete.
        activityEntry.startTimeUs = startTimeUs;
        activityEntry.activityName = simpleClazzName;
        activityEntry.activityId = id;
        activityEntry.finished = false;
    }
}
