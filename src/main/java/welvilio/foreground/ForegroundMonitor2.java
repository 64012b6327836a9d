/*
 * Tracks whether the app is in the foreground from resume and pause calls, keeping a weak
 * reference to the last resumed activity name. Each call recomputes the state and queues a
 * notification to a main-looper handler. A change to foreground is sent at once, while a change to
 * background waits 30000 ms. If a change arrives while a notification is still queued, that
 * notification is cancelled instead. Time of entering the background is recorded for
 * getBackgroundDuration.
 */
package welvilio.foreground;

import android.os.Looper;

import welvilio.log.Logger;
import welvilio.log.Logs;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ForegroundMonitor2 {
	static final String TAG = ForegroundMonitor2.class.getSimpleName();
	static final Logger logger = Logs.getLogger();

	Set listeners = new HashSet();

	AppState state = AppState.NOT_IN_FOREGROUND;

	private Reference activityRef;
	/**
	 * Set at construction because the initial state is background.
	 */
	private long backgroundSince = android.os.SystemClock.uptimeMillis();
	private ForegroundHandler handler = new ForegroundHandler(this, Looper.getMainLooper());

	ForegroundMonitor2() {
	}
	
	public static ForegroundMonitor2 getInstance() {
        return ForegroundMonitorHolder.INSTANCE;
    }

	private void updateForegroundState() {
		AppState previousState = state;
		boolean isForeground = false;
		// Foreground only while a reference exists and still holds its referent.
		if ((this.activityRef != null) && (this.activityRef.get() != null)) {
			isForeground = true;
		}

		state = isForeground ? AppState.IN_FOREGROUND : AppState.NOT_IN_FOREGROUND;
		if (state == AppState.NOT_IN_FOREGROUND && previousState == AppState.IN_FOREGROUND) {
			backgroundSince = android.os.SystemClock.uptimeMillis();
		}
		if (state != previousState) {
			// A pending notification means the state flipped back before it was delivered
			if (handler.hasMessages(1)) {
				logger.warn(TAG + " Validation Failed: Throwing out app foreground state change notification");
				// For example, a pause queues the delayed message, and a resume within 30000 ms
				// removes it, so listeners hear neither change.
				handler.removeMessages(1);
			} else if (state == AppState.IN_FOREGROUND) {
				this.handler.sendEmptyMessage(1);
			} else {
				this.handler.sendEmptyMessageDelayed(1, 30000L);
			}
		}
	}

	public final boolean isInBackground() {
		return state != AppState.IN_FOREGROUND;
	}

	/** 已在后台的时长（微秒），在前台时为 0 */
	public final long getBackgroundDuration() {
		// Background for 2500 ms returns 2500000.
		return isInBackground() ? (android.os.SystemClock.uptimeMillis() - backgroundSince) * 1000L : 0L;
	}

	public final void addListener(AppStateListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public final void onActivityResumed(String paramString) {
		if (this.activityRef != null) {
			// The old reference is cleared before it is replaced.
			this.activityRef.clear();
		}

		this.activityRef = new WeakReference(paramString);
		updateForegroundState();
	}

	public final void removeListener(AppStateListener listener) {
		listeners.remove(listener);
	}

	public final void onActivityPaused(String paramString) {
		// Cleared only when the paused name equals the last resumed one; pausing any other name
		// leaves the app in the foreground.
		if ((this.activityRef != null) && (paramString.equals(this.activityRef.get()))) {
			this.activityRef.clear();
			this.activityRef = null;
		}
		updateForegroundState();
	}
}
