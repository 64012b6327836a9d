/*
 * Called by ForegroundHandler with the state current at delivery.
 */
package welvilio.foreground;

public abstract interface AppStateListener {
	public abstract void onForegroundChanged(AppState state);
}
