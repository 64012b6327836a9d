/*
 * Records one timed method call by class name, method name, group, detail, priority, sequence and
 * flags. Its start and end times stay zero until set after construction, and one static timestamp
 * is shared by all instances.
 */
package welvilio.com.welvilio.agent.android.harvest;

public final class ActivityEvent {

	public static String ON_CREATE_NAME = "onCreate";
	public static String ON_START_NAME = "onStart";
	public static String ON_RESUME_NAME = "onResume";
	public static String ON_CREATE_VIEW_NAME = "onCreateView";

	/**
	 * Static, so every ActivityEvent reads and writes the same value through getLastTimestamp and
	 * setLastTimestamp.
	 */
	private static long lastTimestamp = 0L;
	private String className;
	private String methodName;
	private String group;

	private String detail;
	private int priority;
	private int sequence;
	private long startTime;
	private long endTime;
	private int flags;

	public ActivityEvent(String className, String methodName, String group, int priority, int sequence, int flags) {
		// Delegates with an empty detail string.
		this(className, methodName, group, "", priority, sequence, flags);
	}

	public ActivityEvent(String className, String methodName, String group, String detail, int priority, int sequence, int flags) {
		this.className = "";
		this.methodName = "";
		this.group = "";
		this.detail = "";
		this.priority = 0;
		this.sequence = 0;
		startTime = 0L;
		endTime = 0L;
		this.flags = 0;

		// The defaults above are overwritten by the arguments here, so startTime and endTime are
		// the only fields left at zero.
		this.className = className;
		this.methodName = methodName;
		this.group = group;
		this.detail = detail;
		this.priority = priority;
		this.sequence = sequence;
		this.flags = flags;
	}

	public static long getLastTimestamp() {
		return lastTimestamp;
	}

	public static void setLastTimestamp(long lastTimestamp) {
		ActivityEvent.lastTimestamp = lastTimestamp;
	}

	public final String getClassName() {
		return className;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final String getMethodName() {
		return methodName;
	}

	public final String getGroup() {
		return group;
	}

	public final int getPriority() {
		return priority;
	}

	public final int getSequence() {
		return sequence;
	}

	public final String getDetail() {
		return detail;
	}

	/**
	 * Builds a short label. "com.app.MainActivity" with "onCreate" gives "MainActivity/onCreate".
	 * A dotless class name containing "-" gives just the method name. Any other name gives
	 * "Name/onCreate".
	 */
	public final String getShortName() {
		String simpleName;
		// className must be non-null, or contains throws.
		if (className.contains(".")) {
			String[] parts = className.split("\\.");
			simpleName = parts[parts.length - 1] + "/" + methodName;
		} else {
			if (className.contains("-"))
				simpleName = methodName;
			else {
				simpleName = className + "/" + methodName;
			}
		}

		return simpleName;
	}

	@Override
	public final String toString() {
		// Leaves out detail and flags.
		return getClass().getSimpleName() + "{" + className + "_" + methodName + "_" + group + "_" + priority + "_" + sequence + "_" + startTime + "_" + endTime + "}";
	}
}
