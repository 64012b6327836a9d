/*
 * Holds the shared ForegroundMonitor2 that getInstance returns, created when this class is
 * initialized.
 */
package welvilio.foreground;

final class ForegroundMonitorHolder {
	public static final ForegroundMonitor2 INSTANCE = new ForegroundMonitor2();
}
