/*
 * Holds a session's id, name, parameter map and call time. The constructor leaves params null, so
 * getParams may return null.
 */
package welvilio.com.welvilio.agent.android.harvest;

import java.util.Map;

public final class SessionEntry {
	String sessionId;
	String sessionName;
	Map params;
	long callTimeUs;

	public SessionEntry(SessionCache paramSessionCache) {
		sessionId = "";
		sessionName = "";
		callTimeUs = 0L;
	}

	public final Map getParams() {
		return params;
	}
}
