/*
 * Holds start and end times, an id, a name and a finished flag for one activity; both constructors
 * ignore their arguments.
 */
package welvilio.com.welvilio.agent.android.harvest;

class ActivityEntry {
    long startTimeUs = 0;
    long endTimeUs = 0;
    String activityId = "";
    String activityName = "";
    boolean finished = false;

    private ActivityEntry(ActionActivityHarvest owner) {
    }

    ActivityEntry(ActionActivityHarvest owner, byte tag) {
        this(owner);
    }
}
