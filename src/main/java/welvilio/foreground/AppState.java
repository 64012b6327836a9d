/*
 * The two states ForegroundMonitor2 reports to its listeners.
 */
package welvilio.foreground;

public enum AppState {
	IN_FOREGROUND, NOT_IN_FOREGROUND
}
