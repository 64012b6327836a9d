/*
 * Delivers foreground changes on the looper it was given. A message with what 1 logs the owner's
 * state and passes it to every listener, reading the state at delivery rather than when queued.
 * Other messages get the default Handler handling.
 */
package welvilio.foreground;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Set;

final class ForegroundHandler extends Handler {
	private ForegroundMonitor2 owner;

	ForegroundHandler(ForegroundMonitor2 owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			ForegroundMonitor2.logger.warn(ForegroundMonitor2.TAG + " App just changed foreground state to: " + owner.state);
			for (AppStateListener listener : (Set<AppStateListener>) owner.listeners) {
				listener.onForegroundChanged(owner.state);
			}
			break;

		default:
			super.handleMessage(message);
		}
	}
}
